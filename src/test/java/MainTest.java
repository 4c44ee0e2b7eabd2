/*
 * Starts an in-memory MongoDB server, points MongoUtils at it and seeds four commune documents
 * before any test runs. One test feeds Main a temporary file and checks the per-departement totals
 * summed from the communes. The other checks how an unknown code and a repeated insert behave.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	private static DB db;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() {
		MongoServer server = new MongoServer(new MemoryBackend());
		// The property must be set before the first MongoUtils.getDB call, because getDB keeps the
		// client from that first call and ignores later changes.
		System.setProperty("mongo.uri", "mongodb://localhost:" + server.bind().getPort() + "/elections");
		db = MongoUtils.getDB();
		for (String commune : new String[] {
				"{idD: '01', ins: 1000, abs: 300, vot: 700, blc: 20, nul: 10, liste: [{nomP: 'A', nbrV: 400}, {nomP: 'B', nbrV: 270}]}",
				"{idD: '01', ins: 500, abs: 100, vot: 400, blc: 5, nul: 5, liste: [{nomP: 'A', nbrV: 150}, {nomP: 'C', nbrV: 240}]}",
				"{idD: '07', ins: 800, abs: 200, vot: 600, blc: 10, nul: 10, liste: [{nomP: 'A', nbrV: 330}, {nomP: 'B', nbrV: 250}]}",
				"{idD: '75', ins: 100, abs: 10, vot: 90, blc: 0, nul: 0, liste: [{nomP: 'A', nbrV: 90}]}" }) {
			db.getCollection("communes").insert(BasicDBObject.parse(commune));
		}
	}

	@Test
	public void writesOneDocumentPerDepartement() throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), "84;01;Ain\n84;07;Ardèche\n".getBytes(StandardCharsets.UTF_8));
		Main.main(new String[] { file.getPath() });
		// Both '01' communes are summed: ins 1000+500=1500, vot 700+400=1100, blc 20+5=25, and A
		// gets 400+150=550. The first file field, 84, becomes idR.
		assertDepartement("01", "Ain", "84", Arrays.asList(1500, 400, 1100, 25, 15), Map.of("A", 550, "B", 270, "C", 240));
		assertDepartement("07", "Ardèche", "84", Arrays.asList(800, 200, 600, 10, 10), Map.of("A", 330, "B", 250));
	}

	private void assertDepartement(String codeD, String nomD, String idR, List<Integer> totals, Map<String, Integer> votes) {
		// The lookup is by _id, so each departement document is keyed by its code.
		DBObject document = db.getCollection("departements").findOne(codeD);
		assertEquals(nomD, document.get("nomD"));
		assertEquals(idR, document.get("idR"));
		assertEquals(totals, Arrays.asList(document.get("ins"), document.get("abs"), document.get("vot"), document.get("blc"), document.get("nul")));
		Map<String, Object> liste = new HashMap<String, Object>();
		for (Object o : (List<?>) document.get("liste")) {
			DBObject party = (DBObject) o;
			liste.put((String) party.get("nomP"), party.get("nbrV"));
			// The expected share is a fraction of the departement's voters, not a percent; for
			// example, A in '01' gives 550/1100 = 0.5.
			assertEquals((int) party.get("nbrV") / (double) totals.get(2), (double) party.get("pourcentage"), 1e-6);
		}
		assertEquals(votes, liste);
	}

	@Test
	public void reportsUnknownAndRejectsDuplicateDepartements() {
		// This mirrors Main.main, which calls calculStats before building any Departement, since
		// JUnit sets no order between the two tests.
		Departement.calculStats();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		Departement unknown;
		try {
			unknown = new Departement(new String[] { "11", "99", "Nowhere" });
		} finally {
			System.setOut(out);
		}
		// No seeded commune has idD '99', and the constructor is expected to print just that code.
		assertEquals("99", printed.toString().trim());
		assertThrows(NullPointerException.class, unknown::insert);

		Departement paris = new Departement(new String[] { "11", "75", "Paris" });
		paris.insert();
		// A second insert of the same code must be rejected because the code is the document _id.
		assertThrows(DuplicateKeyException.class, paris::insert);
	}
}
