/*
 * Builds one summary document per parsed department row and writes it to the departements
 * collection. calculStats must run before any constructor. Its first aggregation sums the commune
 * counts per idD into the shared Stats map. Its second totals each party's votes per department
 * and attaches them to the same entries. Each constructor then looks up its department's totals by
 * code, and insert copies those totals and the per-party counts and shares into a new document.
 */
import com.mongodb.AggregationOutput;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.Arrays;
import java.util.Map;

import org.bson.Document;

public class Departement {
	private String codeD;
	private String nomD;
	private String codeR;
	private Stats.StatsDepartement statsDep;

	private static Stats stats;

	/**
	 * Expects the row in the order region code, department code, name.
	 */
	public Departement(String[] tabParser) {
		codeR = tabParser[0];
		codeD = tabParser[1];
		nomD = tabParser[2];
		// getStatsDepartement reads a static map, so the instance created by calculStats only has
		// to be non-null.
		statsDep = stats.getStatsDepartement(codeD);
		// Prints the code when no commune was aggregated under it, and statsDep stays null.
		if (statsDep == null) System.out.println(codeD);
	}

	public static void calculStats() {
		AggregationOutput output = MongoUtils.getDB().getCollection("communes").aggregate(Arrays.asList(
				new BasicDBObject("$group", 
						new Document("_id", "$idD")
						.append("ins", new Document("$sum", "$ins"))
						.append("abs", new Document("$sum", "$abs"))
						.append("vot", new Document("$sum", "$vot"))
						.append("blc", new Document("$sum", "$blc"))
						.append("nul", new Document("$sum", "$nul")))));
		stats = new Stats(output);
		// Unwinds each commune's party list, sums nbrV per department and party pair, then
		// regroups into one list of nomP and nbrV per department.
		AggregationOutput output2 = MongoUtils.getDB().getCollection("communes").aggregate(Arrays.asList(
				new BasicDBObject("$unwind", "$liste"),
				new BasicDBObject("$group", 
						new Document("_id", new Document("idD", "$idD").append("nomP", "$liste.nomP"))
						.append("nbrVCount", new Document("$sum", "$liste.nbrV"))),
				new BasicDBObject("$group", 
						new Document("_id", "$_id.idD")
						.append("liste", new Document("$push", 
								new Document("nomP", "$_id.nomP")
								.append("nbrV", "$nbrVCount"))))));
		// Adds the votes per party to the shared entries read by getStatsDepartement.
		Stats.setMapVoix(output2);

	}

	public void insert() {
		BasicDBObject document = new BasicDBObject();
		document.append("_id", codeD);
		document.append("nomD", nomD);
		document.append("idR", codeR);		
		document.append("ins", statsDep.getInscrits());
		document.append("abs", statsDep.getAbstentions());
		document.append("vot", statsDep.getVotants());
		document.append("blc", statsDep.getBlancs());
		document.append("nul", statsDep.getNuls());

		BasicDBList listeVoix = new BasicDBList();
		for(Map.Entry<String, Integer> entry : statsDep.getMapVoix().entrySet()) {
			// pourcentage is a fraction of votants, not scaled by 100: 250 votes out of 1000
			// votants gives 0.25.
			listeVoix.add(new BasicDBObject("nomP", entry.getKey())
					.append("nbrV", entry.getValue())
					.append("pourcentage", entry.getValue()/(float)statsDep.getVotants()));
		}
		document.append("liste", listeVoix);

		MongoUtils.getDB().getCollection("departements").insert(document);		
	}

}
