/*
 * Static helpers wrap the device record store for the weather app; each helper opens a named store
 * by itself, does one read, write or delete, and closes the handle in a finally block. Most
 * callers go through openStore, which creates the store when it is missing and gives null for
 * names longer than 32 characters. Record bytes are compared and split as Strings in the
 * platform's default encoding. Most failures are swallowed and turned into false or null, while
 * containsRecord and readAllRecords let exceptions out to the caller.
 */
package app.weather;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordStores {

	public static RecordStore openStore(String storeName) throws Exception {

		RecordStore recordStore = null;
		int len = storeName.length();

		// Record store names are limited to 32 characters, so a longer name gives null instead of
		// an open attempt that would fail.
		if(len > 32) {
		
			return null;
		
		}

		try {
			
			if(storeName != null) {
			
				// Passing true creates the store if it doesn't exist; any failure here leaves the
				// result null rather than throwing.
				recordStore = RecordStore.openRecordStore(storeName,true);
			}
			
		} catch (Exception p) {}

		return recordStore;
	}


	public static boolean saveRecord(String storeName, byte[] b) throws Exception {

		RecordStore recordStore = null;

		try {
			
			recordStore = openStore(storeName);

			if(recordStore != null) {
			// addRecord assigns the new record ID, which is not returned, so callers that need it
			// must enumerate later.
			recordStore.addRecord(b, 0, b.length);
			return true;
			}
			
		} catch (Exception p) {
			
		} finally {
			
			if(recordStore != null) {
				
				recordStore.closeRecordStore();
			}
		}

		return false;

	}

	//Save only 5 records no duplicates
	public static boolean saveLimitedRecord(String storeName, byte[] b) throws Exception {

		RecordStore recordStore = null;

		try {
			
			// containsRecord opens the same store and closes it when done. It is asked first,
			// since a host that doesn't count opens would close the handle below with it.
			boolean found = containsRecord(storeName, b);
			recordStore = openStore(storeName);

			if(recordStore != null) {
				
				// The count is taken before adding, so a store holding 5 records rejects the sixth
				// and returns false; duplicates return false even when there is room.
				if(recordStore.enumerateRecords(null, null, false).numRecords() < 5) {
					
					if(!found) {
						
						recordStore.addRecord(b, 0, b.length);
						return true;
					} 
				}
			}
			
		} catch (Exception p) {
			
		} finally {
			
			if(recordStore != null) {
				
				recordStore.closeRecordStore();
			}
		
		}
		
		return false;
	}

	//Search for duplicates
	public static boolean containsRecord(String storeName, byte[] b) throws Exception {

		boolean found = false;
		RecordStore recordStore = null;
		RecordEnumeration recordEnum = null;
		// Records are matched by their String form, so two byte arrays that decode to the same
		// text count as equal.
		String comps = new String(b);
		int id = 0;

		try {
			
			if(storeName != null) {
				
				recordStore = openStore(storeName);
				// There is no catch here, so enumeration or read errors leave through the throws
				// clause; saveLimitedRecord absorbs them and returns false.
				recordEnum = recordStore.enumerateRecords(null, null, false);
				
				while(recordEnum.hasNextElement()) {
					
					
					id = recordEnum.nextRecordId();
					byte[] record = recordStore.getRecord(id);
	
					if(comps.equals(new String(record))) {
						
						found = true;
						break;
					} 
				}
			}

		} finally {

			recordEnum = null;
			if(recordStore != null) {
				
				recordStore.closeRecordStore();
			}
			recordStore = null;
		} 

		return found;
	}

	// Load a record by ID
	public static byte[] readRecord(int id, String storeName) throws Exception {

		byte[] data = null;
		RecordStore recordStore = null;

		try {
			
			recordStore = openStore(storeName);
			
			if(recordStore != null) {
			
				// An id of -1 yields null without a read; a missing or invalid id throws from
				// getRecord, is swallowed, and also yields null.
				if(id != -1) {
					
					data = recordStore.getRecord(id);
					return data;
				}
			}

		} catch (Exception p) {
			
		} finally {
			
			if(recordStore != null) {
				
				recordStore.closeRecordStore();
			}
			recordStore = null;
			System.gc();
		} 

		return null;
	}

	// Read all records, splitting each at the first comma into a name and a value
	public CityList readAllRecords(String storeName) throws Exception {

		RecordStore recordStore = null;
		RecordEnumeration recordEnum = null;
		Vector keys = new Vector();
		Vector values = new Vector();
		Vector recordIds = new Vector();
		CityList newEntries = new CityList();

		try {
			
			if(storeName != null) {
				
				recordStore = openStore(storeName);
				// Without a comparator the enumeration order is left to the platform, so list
				// order is not guaranteed to match insertion order.
				recordEnum = recordStore.enumerateRecords(null, null, false);

				while(recordEnum.hasNextElement()) {
					
					int id = recordEnum.nextRecordId();
					byte[] record = recordStore.getRecord(id);
					String rec = new String(record);
					// Each record must contain a comma; with none, indexOf gives -1 and substring
					// throws out of the method. For "Paris,France", name is "Paris" and country is
					// "France".
					int index = rec.indexOf(",", 0);
					String key = rec.substring(0,index);
					String value = rec.substring(index + 1,rec.length());
					keys.addElement(key);
					values.addElement(value);
					String theId = new Integer(id).toString();
					recordIds.addElement(theId);
				}
			}
			
		} finally {
			
			if(recordStore != null) {
				
				recordStore.closeRecordStore();
			}
		} 

		newEntries.names = keys;
		newEntries.countries = values;
		// The three vectors are parallel: index i in names, countries and codes all describe the
		// same record, with codes holding the record ID as decimal text.
		newEntries.codes = recordIds;

		keys = null;
		values = null;
		recordIds = null;

		return newEntries;
	}

	// Delete a record by ID
	public boolean deleteRecord(int id, String storeName) throws Exception {

		boolean success = false;
		RecordStore recordStore = null;

		try {
			
			if(storeName != null){ 
					
				recordStore = openStore(storeName);

				if(id != -1) {
					
					recordStore.deleteRecord(id);
				}
				// Success is reported even for id -1, where nothing is deleted.
				success = true;
			}
			
		} catch (Exception p) {
			
		} finally {
			
			if(recordStore != null) {
				
				recordStore.closeRecordStore();
			}
		} 

		return success;
	}

	// Delete the record store
	public static boolean deleteStore(String storeName) throws Exception {

		boolean success = false;

		try {

			if(storeName != null) {
				
				// Deleting a store that doesn't exist or is still open throws, which is caught and
				// gives false.
				RecordStore.deleteRecordStore(storeName);
				success = true;
			}
		} catch (Exception p) {
			
			
		}

		return success;
	}

	public static boolean storeExists(String storeName) {

		boolean exists = false;
		RecordStore recordStore = null;
		int len = storeName.length();

		if(len > 32) {
		
			return false;
		
		}

		try {
			
			// Passing false opens only an existing store, so a missing one throws
			// RecordStoreNotFoundException and the result stays false.
			recordStore = RecordStore.openRecordStore(storeName,false);

			if(recordStore != null) {
			
				exists = true;
			} 
			
		} catch (RecordStoreNotFoundException rs) {
		} catch (Exception p) {
		} finally {
			
			try {
				
				if(recordStore != null) {
					
					recordStore.closeRecordStore();
				}
				recordStore = null;
				
			} catch (Exception e) {}
		} 

		return exists;
	}

}
