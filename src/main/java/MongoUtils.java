import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

public class MongoUtils {
	private static DB db;

	/**
	 * Connects on the first call to the database that the system property mongo.uri names, and
	 * keeps that client.
	 */
	public static DB getDB() {
		if (db == null) {
			// Without the property, a local server is used.
			MongoClientURI uri = new MongoClientURI(System.getProperty("mongo.uri", "mongodb://localhost:27017/elections"));
			// The database name is taken from the URI path.
			db = new MongoClient(uri).getDB(uri.getDatabase());
		}
		return db;
	}
}
