/*
 * Keeps per-department vote totals in one static map keyed by department code, and every Stats
 * instance shares that map. The constructor adds one entry per aggregation result. The static
 * setMapVoix then attaches per-party vote counts to entries already present, so it has to run
 * after the constructor. getStatsDepartement reads the same map.
 */
import com.mongodb.AggregationOutput;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.HashMap;

public class Stats {
	private static HashMap<String, StatsDepartement> mapStatsDep = new HashMap<String, StatsDepartement>();

	/**
	 * One department's counts; the trailing field comments name the aggregation keys they come
	 * from.
	 */
	public class StatsDepartement {
		private int inscrits; //ins
		private int abstentions; //abs
		private int votants; //vot
		private int blancs; //blc
		private int nuls; //nul

		private HashMap<String, Integer> mapVoix = new HashMap<String,Integer>(); //liste

		public StatsDepartement(int inscrits, int abstentions, int votants, int blancs, int nuls) {
			this.inscrits = inscrits;
			this.abstentions = abstentions;
			this.votants = votants;
			this.blancs = blancs;
			this.nuls = nuls;
		}

		/**
		 * Adds each nomP and nbrV pair to mapVoix; if a party name repeats, the last count wins.
		 */
		public void setMapVoix(BasicDBList liste) {
			for(Object o : liste) {
				BasicDBObject temp = (BasicDBObject) o;
				String nomP = temp.getString("nomP");
				Integer nbrV = temp.getInt("nbrV");
				mapVoix.put(nomP, nbrV);
			}
		}

		public int getInscrits() {
			return inscrits;
		}
		public int getAbstentions() {
			return abstentions;
		}
		public int getVotants() {
			return votants;
		}
		public int getBlancs() {
			return blancs;
		}
		public int getNuls() {
			return nuls;
		}
		public HashMap<String, Integer> getMapVoix() {
			return mapVoix;
		}

	}
	
	public Stats(AggregationOutput output) {
		for (DBObject result : output.results()) {
			String idD = (String)result.get("_id");
			int inscrits = (int)result.get("ins");
			int abstentions = (int)result.get("abs");
			int votants = (int)result.get("vot");
			int blancs = (int)result.get("blc");
			int nuls = (int)result.get("nul");
			// A repeated _id replaces the earlier entry.
			mapStatsDep.put(idD, new StatsDepartement(inscrits, abstentions, votants, blancs, nuls));
		}		
	}
	
	public static void setMapVoix(AggregationOutput output2) {
		for (DBObject result : output2.results()) {
			String idD = (String)result.get("_id");
			StatsDepartement temp = mapStatsDep.get(idD);
			BasicDBList liste = (BasicDBList) result.get("liste");
			temp.setMapVoix(liste);
			// Stores the same object again, so the map already held the updated counts.
			mapStatsDep.put(idD, temp);
		}		
	}
	
	public StatsDepartement getStatsDepartement(String codeD) {
		return mapStatsDep.get(codeD);
	}
	
}
