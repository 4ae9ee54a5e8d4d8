import javax.microedition.rms.RecordStore;

public class SaveGame {

	// keeps the high score string in the first record of the game's record store
	static void saveGame(String data) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(Santa_Rooftop_Climber_176x220.DBNAME, true);
			// getBytes and new String in getGameData both use the platform's default encoding, so
			// the text comes back intact on the same device.
			byte[] b = data.getBytes();
			// Record IDs start at 1, so the first added record is the one later overwritten and
			// read.
			if (rs.getNumRecords() > 0)
				rs.setRecord(1, b, 0, b.length);
			else
				rs.addRecord(b, 0, b.length);
		} catch (Exception e) {
			System.out.println("error in saveGame = " + e);
		} finally {
			// Closing in finally closes the store even when writing failed; errors while closing
			// are ignored.
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	// returns what saveGame kept, or null when nothing was kept
	static String getGameData() {
		String data = null;
		try {
			RecordStore rs = RecordStore.openRecordStore(Santa_Rooftop_Climber_176x220.DBNAME, true);
			if (rs.getNumRecords() > 0)
				data = new String(rs.getRecord(1));
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("error in getGameData = " + e);
		}
		return data;
	}
}
