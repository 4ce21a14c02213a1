package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Semaphore;

/**
 * Data access for image groups (table tgp), their items (table tmg) and
 * schedules (table ttks). Access is serialized through a shared semaphore.
 */
public final class GroupStore {

	/** Columns of the tmg (item records) table. */
	private static final String[] itemColumns = { "_id",
		"iGp", "iMI", "sxbt",
		"lscd", "ixcdcbk",
		"iVta", "iAtm" };

	/** Columns of the tgp (group records) table. */
	private static final String[] groupColumns = { "_id",
		"gpNm", "tpGp",
		"IMta", "gpFqH",
		"gpFqM", "gpSt",
		"gpFh", "gpLIO",
		"gpTk", "tkTp" };

	/** Columns of the ttks (schedules) table. */
	private static final String[] scheduleColumns = { "_id",
		"rpD", "dF",
		"mhFm", "yrFm",
		"hFo", "mtFm",
		"hrT", "muteT" };

	/** Shared database handle */
	private static SQLiteDatabase database;

	/** db helper */
	private static WallDatabaseHelper helper;

	/** Serializes access to the database */
	private static Semaphore lock = null;

	/** When set, stops an insertion in progress in {@link #insertTracks} */
	public static volatile boolean cancelled;

	/**
	 * Returns the open database handle.
	 */
	public static SQLiteDatabase getDatabase() {
		// Takes no lock. After a release that closes the database, the handle can be null or
		// closed.
		return database;
	}

	/**
	 * Creates a new semaphore for DB access. This way readers and writers are
	 * locked</br>
	 * 1 module at a time.
	 */
	private static synchronized void createLock() {
		// Checked again inside the synchronized method, so two threads that race past the
		// unsynchronized null checks still share one semaphore.
		if (lock == null) {
			// One permit, fair ordering: callers get the database in arrival order, one at a time,
			// whether they read or write.
			lock = new Semaphore(1, true);
		}
	}

	/**
	 * Acquires the semaphore and opens the database if it is not already open.
	 */
	private static void openDatabase(Context context) {
		if (lock == null) {
			createLock();
		}
		// The permit is taken before the open check, so opening and closing the handle never
		// overlap with another caller. An interrupted caller still waits for it, so every
		// release matches a permit taken; the interrupt stays set for the caller.
		lock.acquireUninterruptibly();
		if (database == null || !database.isOpen()) {
			helper = new WallDatabaseHelper(context);
			database = helper.getWritableDatabase();
		}
	}

	/**
	 * Releases the semaphore, optionally closing the database if no threads are pending.
	 */
	private static void releaseDatabase(Context context, boolean closeDB) {
		try {
			// Closes only when asked to and when no thread is queued on the semaphore, so a
			// waiting caller never finds the handle closed under it. The close happens before the
			// permit is released.
			if (closeDB && !lock.hasQueuedThreads() && database != null) {
				database.close();
				database = null;
				if (helper != null) {
					helper.close();
				}
			}
			if (lock != null) {
				lock.release();
			}
		} catch (Exception exc) {
			Log.e("garnovioBD", "Blokng smph", exc);
			CrashReporter.getInstance(context).saveStackTrace(exc);
		}
	}

	/** Waits for the lock, then releases it and closes the database if no other thread is waiting */
	public static void waitForLock(Context context) {
		try {
			if (lock == null) {
				createLock();
			}
			// Uninterruptible, so the release below always returns a permit this call holds.
			lock.acquireUninterruptibly();
		} finally {
			// Runs after the acquire, so this returns only once every earlier holder has finished.
			// The database is then closed unless another thread is already queued.
			releaseDatabase(context, true);
		}
	}

	/**
	 * Inserts the media items <code>mediaIds</code> with status <code>mediaType</code> into the
	 * group specified in <code>groupId</code>. <code>bookmarks</code> supplies the name stored
	 * for each item (empty when missing); <code>defaultDuration</code> is stored as 0 when -1.
	 */
	public static boolean insertTracks(Context context, boolean closeDb, long[] mediaIds,
			String[] bookmarks, int groupId, long defaultDuration, int mediaType) {
		// Reset on every call, so a cancel requested before this call has no effect on it.
		cancelled = false;
		openDatabase(context);
		SQLiteStatement stInsr = null;
		try {
			database.beginTransaction();
			int intNInserts = mediaIds.length;
			StringBuilder bufCss = new StringBuilder("INSERT INTO").append(" ").append(
					"tmg").append(" (").append("iMI").append(",")
					.append("iGp").append(",").append("sxbt")
					.append(",").append("lscd").append(",").append(
							"ixcdcbk").append(") values (?,?,?,?,?)");

			String strStmtCss = bufCss.toString();
			stInsr = database.compileStatement(strStmtCss);
			// A set cancelled flag stops the loop, but the rows inserted so far are still
			// committed below.
			for (int i = 0; i < intNInserts && !cancelled; i++) {
				// Bind positions follow the column list of the statement above: iMI, iGp, sxbt,
				// lscd, ixcdcbk.
				stInsr.bindLong(1, mediaIds[i]);
				stInsr.bindLong(2, groupId);
				stInsr.bindLong(3, mediaType);
				stInsr.bindString(4, bookmarks == null || bookmarks[i] == null ? "" : bookmarks[i]);
				// A duration of -1 is stored as 0.
				stInsr.bindLong(5, defaultDuration == -1 ? 0 : defaultDuration);
				stInsr.executeInsert();
			}
			// Reached only without an exception. Otherwise endTransaction rolls back every row and
			// false is returned.
			database.setTransactionSuccessful();
			return true;
		} catch (Exception exc) {
			Log.e("garnovioBD", "Str slect ", exc);
		} finally {
			try {
				// The transaction is ended before the statement is closed. Errors here are
				// swallowed so the lock is still released.
				database.endTransaction();
				if (stInsr != null) {
					stInsr.close();
				}
			} catch (Exception ex) {
			}
			releaseDatabase(context, closeDb);
		}
		return false;
	}

	/**
	 * Returns the list of {@link ImageGroup} objects, each loaded with its schedule.
	 * Groups without items of a status other than 3 are left out, unless checking them
	 * fails. When advanced mode is off, only the first group not of type 1 is kept.
	 */
	public static ArrayList getGroups(Context context) {
		Cursor csrGps = null;
		ArrayList listGps = new ArrayList();
		ArrayList output = new ArrayList();
		boolean blImagGral = false;
		try {
			try {
				openDatabase(context);
				// With advanced mode off the rows are read by ascending _id, so the single kept
				// group that is not of type 1 is the one with the lowest id.
				boolean blFirst1stTab = AppPrefs.isAdvModeOff(context);
				csrGps = database.query("tgp", groupColumns, null, null, null, null,
						blFirst1stTab ? "_id ASC" : null, null);
				if (csrGps != null && csrGps.getCount() > 0) {
					csrGps.moveToFirst();
					for (int i = 0; i < csrGps.getCount(); i++) {
						ImageGroup grp = readGroup(csrGps);
						boolean blOk = true;
						if (grp.groupType != 1) {
							if (blFirst1stTab) {
								if (!blImagGral) {
									blImagGral = true;
								} else {
									blOk = false;
								}
							}
						}
						if (blOk) {
							listGps.add(grp);
						}
						csrGps.moveToNext();
					}
				} else {
					// A table with no groups yields null; the outer finally still releases the
					// lock.
					return null;
				}
			} catch (Exception pex) {
				Log.e("garnovioBD", "Refrescando grupos", pex);
				CrashReporter.getInstance(context).saveStackTrace(pex);
			} finally {
				try {
					if (csrGps != null) {
						csrGps.close();
					}
				} catch (Exception ex) {
				}
			}
			// loadSchedule and hasItems use the handle directly, so they must run here while the
			// lock is still held.
			for (ImageGroup group : (ArrayList<ImageGroup>) listGps) {
				if (group.taskId >= 0) {
					group.schedule = loadSchedule(group.taskId);
				}
			}
			boolean blAll = false;
			try {
				for (ImageGroup group : (ArrayList<ImageGroup>) listGps) {
					if (hasItems(group.idGroup)) {
						output.add(group);
					}
				}
			} catch (Exception pex) {
				// If the item check fails, every group read is returned instead of a partly
				// filtered list.
				blAll = true;
				CrashReporter.getInstance(context).saveStackTrace(pex);
			}
			return blAll ? listGps : output;
		} finally {
			releaseDatabase(context, false);
		}
	}

	/**
	 * Hands <code>lists</code> to {@link WallpaperUtils} while the database lock is held.
	 */
	public static void storeLists(Context context, boolean closeDb, ArrayList lists) {
		// A null or empty list skips the call and never takes the lock.
		if (lists != null && lists.size() > 0) {
			try {
				openDatabase(context);
				WallpaperUtils.applyWallpaperSchedules(context, lists);
			} catch (Exception pex) {
				CrashReporter.getInstance(context).saveStackTrace(pex);
			} finally {
				releaseDatabase(context, closeDb);
			}
		}
	}

	/**
	 * Fills <code>template</code> (or a new group) as a group of type 0 or 1 named
	 * <code>name</code> and inserts it into table tgp. Other types leave it unchanged.
	 */
	public static ImageGroup createGroup(Context context, ImageGroup template, String name, int type) {
		if (template == null) {
			template = new ImageGroup();
		}
		switch (type) {
		case 0:
			try {
				template.groupName = name;
				template.groupType = type;
				template.taskType = 0;
				template.taskId = -1;
				template.start = -1;
				template.freqMinutes = -1;
				template.freqHours = -1;
				template.finish = -1;
				template.idSampleImage = -1;
				template.lastImgOrder = 0;
				// The values are built from the template before the lock is taken. A positive
				// idGroup on the template is written as _id.
				ContentValues contentValues = groupValues(template);
				openDatabase(context);
				long lnId = database.insert("tgp", null, contentValues);
				// insert returns -1 on failure, and that value then becomes the group id.
				template.idGroup = (int) lnId;
			} catch (Exception ex) {
				Log.e("garnovioBD", "Nw grp", ex);
			} finally {
				releaseDatabase(context, false);
			}
			break;
		case 1:
			try {
				template.groupName = name;
				template.groupType = 1;
				// Type 1 groups get task type 150, while type 0 groups get 0.
				template.taskType = 150;
				template.taskId = -1;
				template.start = -1;
				template.freqMinutes = -1;
				template.freqHours = -1;
				template.finish = -1;
				template.idSampleImage = -1;
				template.lastImgOrder = 0;
				ContentValues valuesClnt = groupValues(template);
				openDatabase(context);
				long clId = database.insert("tgp", null, valuesClnt);
				template.idGroup = (int) clId;
			} catch (Exception ex) {
				Log.e("garnovioBD", "Nw grp", ex);
			} finally {
				releaseDatabase(context, false);
			}
			break;
		default:
			break;
		}
		return template;
	}

	/** Inserts a new schedule record. Returns the assigned row ID. */
	public static long insertSchedule(Context context, ImageSchedule sched) {
		try {
			ContentValues labels = scheduleValues(sched);
			openDatabase(context);
			long id = database.insert("ttks", null, labels);
			// Becomes -1 when the insert fails.
			sched.id = Long.valueOf(id).intValue();
		} finally {
			releaseDatabase(context, false);
		}
		return sched.id;
	}

	/** Replaces the contents of the group described by <code>grp</code> */
	public static long updateGroup(Context context, ImageGroup grp, boolean closeDb) {
		if (grp == null) {
			return -1;
		}
		try {
			// The flag decides whether this method takes and releases the lock itself. Pass false
			// only while already holding it, as getSubgroups does.
			if (closeDb) {
				openDatabase(context);
			}
			ContentValues cdata = groupValues(grp);
			long lnRet = database.update("tgp", cdata, "_id"
					+ "='" + grp.idGroup + "'", null);
			return lnRet;
		} finally {
			if (closeDb) {
				releaseDatabase(context, false);
			}
		}
	}
	
	public static int resetViews(Context context, int listId) {
		ContentValues vals = new ContentValues();
		vals.put("iVta", 0);
		try {
			openDatabase(context);
			// Returns the number of rows updated, or -1 after an error.
			return database.update("tmg", vals, "iGp" + "='"
					+ listId + "'", null);
		} catch (Exception e) {
			Log.e("garnovioBD", "Error reset vsts:", e);
		} finally {
			releaseDatabase(context, false);
		}
		return -1;
	}

	/** Remove an item with ID = <code>id</code> */
	public static int deleteItem(Context context, int id) {
		try {
			openDatabase(context);
			return database.delete("tmg", "_id" + "=" + id, null);
		} finally {
			releaseDatabase(context, false);
		}
	}

	/**
	 * Deletes all items from the group specified by <code>groupId</code> in the <code>tmg</code>
	 * table. Returns the number of deleted records.
	 */
	public static int deleteItemsByGroup(Context context, int groupId) {
		try {
			openDatabase(context);
			return database.delete("tmg", "iGp" + "=" + groupId,
					null);
		} finally {
			releaseDatabase(context, false);
		}
	}

	/**
	 * Deletes the items of status 3 within a group whose ixcdcbk value is <code>bucket</code>.
	 */
	public static int deleteItemsByGroupAndMedia(Context context, int groupId, long bucket) {
		try {
			openDatabase(context);
			return database.delete("tmg", "iGp" + "=" + groupId
					+ " AND " + "ixcdcbk" + "='" + bucket + "' AND "
					+ "sxbt" + "=" + 3, null);
		} finally {
			releaseDatabase(context, false);
		}
	}

	/** Eliminates the scheduled event for id = <code>id</code> */
	public static int deleteSchedule(Context context, int id) {
		try {
			openDatabase(context);
			return database.delete("ttks", "_id" + "=" + id, null);
		} finally {
			releaseDatabase(context, false);
		}
	}

	/** Deletes group <code>id</code> from table <code>tgp</code>. */
	public static int deleteGroup(Context context, int id) {
		try {
			openDatabase(context);
			return database.delete("tgp", "_id" + "='" + id + "'",
					null);
		} finally {
			releaseDatabase(context, false);
		}
	}

	/**
	 * Returns the number of existing root-level (type=0) groups.
	 */
	public static int countRootGroups(Context context) throws SQLException {
		Cursor csrRecords = null;
		try {
			openDatabase(context);
			// The projection includes _id, so the distinct query still counts every root group.
			csrRecords = database.query(true, "tgp",
					new String[] { "_id", "tpGp" },
					"tpGp" + "=0", null, null, null, null, null);
			if (csrRecords != null && csrRecords.getCount() > 0) {
				return csrRecords.getCount();
			} else {
				return 0;
			}
		} finally {
			try {
				if (csrRecords != null) {
					csrRecords.close();
				}
			} catch (Exception e) {
			}
			releaseDatabase(context, false);
		}
	}

	/**
	 * Returns the items of status 3 in group <code>groupId</code> as a map, restricted to
	 * ixcdcbk = <code>mediaId</code> unless it is <code>Long.MIN_VALUE</code>.</br>
	 * Items whose media no longer exists are deleted and left out.
	 */
	public static HashMap getValidMedia(int groupId, long mediaId, Context context) {
		HashMap map = null;
		ArrayList lstDel = null;
		map = queryMediaMap(context, groupId, mediaId, true);

		if (map != null) {
			// Deletions are collected and removed after the loop, because removing from the map
			// while iterating its key set would throw ConcurrentModificationException. Each
			// deleteItemsByMedia call takes the lock on its own.
			for (Long check : (Set<Long>) map.keySet()) {
				long chkLong = check;
				if (!WallpaperUtils.imageExists(chkLong, context)) {
					if (lstDel == null) {
						lstDel = new ArrayList();
					}
					lstDel.add(chkLong);
					deleteItemsByMedia(context, groupId, chkLong);
				}
			}
		} else {
			return map;
		}

		if (lstDel != null) {
			for (Long check : (ArrayList<Long>) lstDel) {
				map.remove(check);
			}
		}
		return map;
	}

	/**
	 * Deletes the items of status 3 of a group for media <code>mediaId</code>.
	 */
	private static int deleteItemsByMedia(Context context, int groupId, long mediaId) {
		try {
			openDatabase(context);
			return database.delete("tmg", "iGp" + "=" + groupId
					+ " AND " + "iMI" + "='" + mediaId + "' AND "
					+ "sxbt" + "=" + 3, null);
		} finally {
			releaseDatabase(context, false);
		}
	}

	/** Loads the status 3 items of a group from <code>tmg</code> to a map with key=timestamp and value=duration */
	private static HashMap queryMediaMap(Context context, int groupId, long itm, boolean closeDB) {
		HashMap map = null;
		Cursor csrItems = null;
		try {
			StringBuilder bufCss = new StringBuilder("iGp");
			bufCss.append("=").append(groupId).append(" AND sxbt=3");
			// Long.MIN_VALUE means no ixcdcbk filter.
			if (itm != Long.MIN_VALUE) {
				bufCss.append(" AND ").append("ixcdcbk").append("=").append(itm);
			}
			// False only when the caller already holds the lock, as getItemForGroup does.
			if (closeDB) {
				openDatabase(context);
			}
			csrItems = database.query(true, "tmg", itemColumns, bufCss.toString(),
					null, null, null, null, null);
			// No matching rows yields null rather than an empty map.
			if (csrItems != null && csrItems.getCount() <= 0) {
				return null;
			}
			int intNRecords = csrItems.getCount();
			csrItems.moveToFirst();
			map = new HashMap();
			for (int i = 0; i < intNRecords; i++) {
				ImageRecord itmItem = readItem(csrItems, new ImageRecord());
				// Keyed by iMI, so rows sharing an iMI collapse to the last one read.
				map.put(itmItem.timestamp, itmItem.duration);
				csrItems.moveToNext();
			}
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception exc) {
			}
			if (closeDB) {
				releaseDatabase(context, false);
			}
		}
		return map;
	}

	/** Counts the status 3 items of a group in table tmg, optionally restricted to ixcdcbk = <code>itm</code> */
	public static int countItems(Context context, int groupId, long itm) {
		Cursor csrItems = null;
		try {
			StringBuilder bufCss = new StringBuilder("iGp");
			bufCss.append("=").append(groupId).append(" AND sxbt=3");
			if (itm != Long.MIN_VALUE) {
				bufCss.append(" AND ").append("ixcdcbk").append("=").append(itm);
			}
			openDatabase(context);

			csrItems = database.query(true, "tmg", new String[] {
					"_id", "iGp", "sxbt",
					"ixcdcbk" }, bufCss.toString(), null, null, null, null, null);

			if (csrItems == null) {
				return 0;
			} else {
				return csrItems.getCount();
			}
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception exc) {
			}
			releaseDatabase(context, false);
		}
	}

	/** Gets the groups of type 1, scheduled ones first, with their schedule data */
	public static ArrayList getSubgroups(Context context) {
		Cursor csrGrps = null;
		ArrayList lstScheduled = new ArrayList();
		ArrayList lstNoschedule = new ArrayList();
		try {
			openDatabase(context);
			// Sorted by gpSt, and the final list keeps that order within both the scheduled and
			// the unscheduled part.
			csrGrps = database.query(true, "tgp", groupColumns, "tpGp" + "=1", null, null, null, "gpSt", null);
			int intSize = csrGrps.getCount();
			if (csrGrps != null && intSize > 0) {
				csrGrps.moveToFirst();
				ImageGroup grp = null;
				for (int i = 0; i < intSize; i++) {
					grp = readGroup(csrGrps);
					// Only a positive gpSt counts as scheduled; 0 and -1 go to the second part.
					if (grp.start > 0) {
						lstScheduled.add(grp);
					} else {
						lstNoschedule.add(grp);
					}
					csrGrps.moveToNext();
				}
			} else {
				return null;
			}
		} finally {
			try {
				if (csrGrps != null) {
					csrGrps.close();
				}
				for (ImageGroup group : (ArrayList<ImageGroup>) lstScheduled) {
					if (group.taskId >= 0) {
						group.schedule = loadSchedule(group.taskId);
						// A group whose schedule row is missing gets start and finish cleared and
						// written back. False is passed because the lock is already held here. The
						// group still stays among the scheduled ones in this result.
						if (group.schedule == null) {
							group.start = -1;
							group.finish = -1;
							updateGroup(context, group, false);
						}
					}
				}

				// Unscheduled groups are appended after the scheduled ones.
				for (ImageGroup group : (ArrayList<ImageGroup>) lstNoschedule) {
					lstScheduled.add(group);
				}
			} finally {
				releaseDatabase(context, false);
			}
		}
		return lstScheduled;
	}

	/** Returns the first item of status other than 3 from group <code>groupId</code> */
	public static ImageRecord getItemForGroup(int groupId, Context context, boolean closeDB) {
		ImageRecord itmItem = null;
		Cursor csrItems = null;
		try {
			if (closeDB) {
				openDatabase(context);
			}
			// Ordered by _id, so the first item is the one with the lowest id.
			csrItems = database.query(true, "tmg", itemColumns,
					"iGp" + "=" + groupId + " AND " + "sxbt" + "<>"
							+ 3, null, null, null, "_id", null);
			if (csrItems == null) {
				return null;
			}
			if (csrItems.getCount() <= 0) {
				return null;
			}
			csrItems.moveToFirst();
			itmItem = readItem(csrItems, new ImageRecord());
			// status 1 items are returned as stored
			if (itmItem.status == 1) {
				return itmItem;
			}
			// otherwise resolve the item through the group's status 3 entries
			HashMap ids = queryMediaMap(context, groupId, itmItem.timestamp, false);

			long lnIdType = WallpaperUtils.findImageIdInBucket(itmItem.timestamp,
					context, ids);
			// -1 means no match was found, and the method then returns null.
			if (lnIdType != -1) {
				itmItem.timestamp = lnIdType;
				itmItem.name = WallpaperUtils.getThumbnailPath(lnIdType, context);
			} else {
				itmItem = null;
			}
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception e) {
			}
			if (closeDB) {
				releaseDatabase(context, false);
			}
		}
		return itmItem;
	}

	/**
	 * Reads the image item record specified by <code>id</code>
	 * 
	 * @return The object <code>ImageRecord</code> read
	 * @throws SQLException
	 */
	public static ImageRecord getItemById(Context context, int id) throws SQLException {
		Cursor csrItems = null;
		try {
			openDatabase(context);
			csrItems = database.query(true, "tmg", itemColumns,
					"_id" + "=" + id, null, null, null, null, null);
			if (csrItems == null) {
				return null;
			}
			if (csrItems.getCount() <= 0) {
				return null;
			}
			csrItems.moveToFirst();
			return readItem(csrItems, new ImageRecord());
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception e) {
			}
			releaseDatabase(context, false);
		}
	}

	/** Count all items in group <code>groupId</code> */
	public static int countItemsInGroup(Context context, int groupId) {
		String[] listCols = { "_id" };
		Cursor csrItems = null;
		try {
			openDatabase(context);
			csrItems = database.query("tmg", listCols, "iGp"
					+ "='" + groupId + "'", null, null, null, null, null);
			return csrItems.getCount();
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception e) {
			}
			releaseDatabase(context, false);
		}
	}

	/** counts all unviewed records for group <code>groupId</code> */
	public static int countUnviewed(Context context, int groupId) {
		int count = 0;
		Cursor csrItems = null;
		String[] listCols = { "_id" };
		try {
			openDatabase(context);
			csrItems = database.query("tmg", listCols, "iGp" 
					+ "='" + groupId + "' AND " + "iVta" + "='0'", null, null,
					null, null, null);
			if (csrItems == null) {
				return 0;
			}
			count = csrItems.getCount();
			return count > 0 ? count : 0;
		} catch (Exception exc) {
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception e) {
			}
			releaseDatabase(context, false);
		}
		return count;
	}

	/**
	 * Reads the groups of type <code>tabType</code> as {@link WallpaperItem} entries, with
	 * thumbnails when <code>thumbs</code> is given.
	 */
	public static ArrayList getGroupViews(Context context, ThumbCache thumbs, int tabType) {
		Cursor csrGrps = null;
		try {
			openDatabase(context);
			csrGrps = database.query(true, "tgp", groupColumns,
					"tpGp" + "=" + tabType, null, null, null, null, null);
			int intSize = csrGrps.getCount();
			if (csrGrps != null && intSize > 0) {
				csrGrps.moveToFirst();
			} else {
				return null;
			}
			ArrayList output = new ArrayList();
			for (int i = 0; i < intSize; i++) {
				WallpaperItem item = new WallpaperItem();
				// addedTime carries the group _id, which is cast back to int for the item lookups
				// below.
				item.addedTime = csrGrps.getLong(csrGrps.getColumnIndex("_id"));
				item.title = csrGrps.getString(csrGrps.getColumnIndex("gpNm"));
				if (csrGrps.getInt(csrGrps.getColumnIndex("tpGp")) == 1) {
					long lnModTime = csrGrps.getLong(csrGrps.getColumnIndex("IMta"));
					// For type 1 groups an IMta of -2 means the path comes from the group's first
					// item. In every case IMta itself becomes the thumbnail key.
					if (lnModTime == -2) {
						// False because the lock is already held for the whole method.
						ImageRecord itm = getItemForGroup((int) item.addedTime, context, false);
						item.path = itm != null ? itm.name : null;
					}
					item.modifiedTime = lnModTime;
				} else {
					ImageRecord itm = getItemForGroup((int) item.addedTime, context, false);
					item.path = itm != null ? itm.name : null;
					item.modifiedTime = itm != null ? itm.timestamp : -1;
				}
				if (thumbs != null) {
					try {
						item.thumbnail = WallpaperUtils.getThumbnail(context, item.modifiedTime, thumbs.cellWidth,
							   thumbs.cellHeight, thumbs, false, null);
					} catch (Throwable ex) {
						item.thumbnail = thumbs.defaultBitmap;
						Log.e("garnovioBD", "ObtThumb crpt", ex);
						CrashReporter.getInstance(context).saveStackTrace(ex);
					}
				}
				output.add(item);
				csrGrps.moveToNext();
			}
			return output;
		} catch (Exception exc) {
			Log.e("garnovioBD", "ThmsR:", exc);
		} finally {
			try {
				if (csrGrps != null) {
					csrGrps.close();
				}
			} catch (Exception exc) {
			}
			// Unlike most methods here, this one closes the database on release when nobody is
			// queued.
			releaseDatabase(context, true);
		}
		return null;
	}

	/** Returns the list of root type groups. */
	public static Vector getRootGroups(Context context) {
		Cursor csrGps = null;
		try {
			openDatabase(context);
			csrGps = database.query(true, "tgp", groupColumns,
					"tpGp" + "=0", null, null, null, null, null);
			int intSize = csrGps.getCount();
			if (csrGps != null && intSize > 0) {
				csrGps.moveToFirst();
			} else {
				return null;
			}
			Vector listHistory = new Vector();
			for (int i = 0; i < intSize; i++) {
				ImageGroup grp = new ImageGroup();
				grp.idGroup = csrGps.getInt(csrGps.getColumnIndex("_id"));
				grp.groupName = csrGps.getString(csrGps.getColumnIndex("gpNm"));
				grp.groupType = csrGps.getInt(csrGps.getColumnIndex("tpGp"));
				ImageRecord itm = getItemForGroup(grp.idGroup, context, false);
				grp.sampleUrl = itm != null ? itm.name : null;
				grp.idSampleImage = itm != null ? itm.timestamp : -1;
				grp.taskId = csrGps.getInt(csrGps.getColumnIndex("gpTk"));
				listHistory.add(grp);
				csrGps.moveToNext();
			}

			// trailing entry with id -99
			ImageGroup grp = new ImageGroup();
			// Added only when at least one root group was found; with none, the method returns
			// null instead.
			grp.idGroup = -99;
			listHistory.add(grp);

			return listHistory;
		} catch (Exception exc) {
			Log.e("garnovioBD", "ThmsR:", exc);
		} finally {
			try {
				if (csrGps != null) {
					csrGps.close();
				}
			} catch (Exception exc) {
			}
			releaseDatabase(context, false);
		}
		return null;
	}

	/**
	 * Reads the item in table <code>tmg</code>, located at position <code>itmPos</code>. If
	 * <code>fltr</code> is true, only unviewed items are considered. Falls back to the first
	 * item of the group when <code>itmPos</code> is negative or not below the item count.
	 */
	public static ImageRecord getItemAt(Context context, int groupId, long itmPos, boolean fltr) {
		Cursor csrItems = null;
		try {
			openDatabase(context);
			csrItems = database
					.query(true, "tmg", itemColumns, "iGp" + "='"
							+ groupId + "'" + (fltr ? " AND " + "iVta" + " ='0'" : ""), null,
							null, null, "_id", null);
			int intCount = csrItems.getCount();
			// position itmPos exists among the selected items
			if (itmPos >= 0 && intCount > itmPos) {
				// itmPos is a zero-based index into the selected rows. With 4 matching items,
				// itmPos 3 is the last one and itmPos 4 falls back.
				csrItems.moveToPosition((int) itmPos);
			} else {
				csrItems.close();
				// otherwise take the first item of the whole group
				csrItems = database.query(true, "tmg", itemColumns,
						"iGp" + "='" + groupId + "'", null, null, null,
						"_id", null);
				// The fallback drops the unviewed filter, so an item already viewed can be
				// returned. An empty group gives null.
				csrItems.moveToFirst();
			}
			return csrItems.getCount() > 0 ? readItem(csrItems, new ImageRecord()) : null;
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception e) {
			}
			releaseDatabase(context, false);
		}
	}

	/** Reads the configuration data for schedule taskId = <code>taskId</code> */
	private static ImageSchedule loadSchedule(int taskId) throws SQLException {
		ImageSchedule scheduledTask = null;
		Cursor csrSch = null;
		try {
			// Takes no lock and does not open the database; the caller must hold the lock with the
			// database open.
			csrSch = database.query(true, "ttks", scheduleColumns,
					"_id" + "=" + taskId, null, null, null, null, null);
			if (csrSch == null) {
				return null;
			}
			if (csrSch.getCount() <= 0) {
				return null;
			}
			csrSch.moveToFirst();
			scheduledTask = new ImageSchedule();
			// The column mapping must stay in step with scheduleValues: mhFm/yrFm hold the start,
			// hFo/dF the end, mtFm the type, hrT the frequency and muteT the mode.
			scheduledTask.id = csrSch.getInt(csrSch.getColumnIndex("_id"));
			scheduledTask.days = WallpaperUtils.parseBitSet(csrSch.getString(csrSch.getColumnIndex("rpD")));
			scheduledTask.startHour = csrSch.getInt(csrSch.getColumnIndex("mhFm"));
			scheduledTask.startMinute = csrSch.getInt(csrSch.getColumnIndex("yrFm"));
			scheduledTask.endHour = csrSch.getInt(csrSch.getColumnIndex("hFo"));
			scheduledTask.endMinute = csrSch.getInt(csrSch.getColumnIndex("dF"));
			scheduledTask.type = csrSch.getInt(csrSch.getColumnIndex("mtFm"));
			scheduledTask.frequency = csrSch.getInt(csrSch.getColumnIndex("hrT"));
			scheduledTask.mode = csrSch.getInt(csrSch.getColumnIndex("muteT"));
			return scheduledTask;
		} finally {
			try {
				if (csrSch != null) {
					csrSch.close();
				}
			} catch (Exception exc) {
			}
		}
	}

	/** Returns the info of one group */
	public static ImageGroup getGroup(Context context, int groupId) {
		ImageGroup grp = null;
		Cursor csrGps = null;
		try {
			openDatabase(context);
			csrGps = database.query(true, "tgp", groupColumns, "_id"
					+ "=" + groupId, null, null, null, null, null);
			if (csrGps == null) {
				return null;
			}
			if (csrGps.getCount() <= 0) {
				return null;
			}
			csrGps.moveToFirst();
			grp = readGroup(csrGps);
		} finally {
			try {
				if (csrGps != null) {
					csrGps.close();
				}
				// A failing schedule load is swallowed, and the group is then returned without its
				// schedule.
				if (grp != null && grp.taskId >= 0) {
					grp.schedule = loadSchedule(grp.taskId);
				}
			} catch (Exception exc) {
			} finally {
				releaseDatabase(context, false);
			}
		}
		return grp;
	}

	/** Returns the first group of root type, without loading its schedule */
	public static ImageGroup getFirstRootGroup(Context context) {
		ImageGroup grp = null;
		Cursor csrGps = null;
		String strQuery = "SELECT * FROM tgp WHERE tpGp=0 ORDER BY _id ASC";
		try {
			openDatabase(context);
			csrGps = database.rawQuery(strQuery, null);
			if (csrGps == null) {
				return grp;
			}
			if (csrGps.getCount() <= 0) {
				return grp;
			}
			// From the initial position before the first row, moveToNext lands on the first row,
			// which is the lowest _id.
			csrGps.moveToNext();
			grp = readGroup(csrGps);
		} finally {
			try {
				if (csrGps != null) {
					csrGps.close();
				}
			} catch (Exception exc) {
			}
			releaseDatabase(context, false);
		}
		return grp;
	}

	/** Whether a group has items of a status other than 3 */
	private static boolean hasItems(int g) {
		Cursor crc = null;
		try {
			// Takes no lock; the caller must already hold it, as getGroups does.
			crc = database.query(true, "tmg", 
					new String[] { "iGp", "sxbt"}, "iGp"
							+ "=" + g + " AND " + "sxbt" + "<>"
							+ 3, null, null, null, null, null);
			return crc != null && crc.getCount() > 0;
		} finally {
			if (crc != null) {
				crc.close();
			}
		}
	}

	/** Reads the items of status 1 whose iMI is not -2 from table tmg */
	public static ImageRecord[] getPendingItems(Context context) {
		Cursor csrItems = null;
		try {
			StringBuilder bufCss = new StringBuilder("sxbt=1 AND iMI<>-2");
			openDatabase(context);

			csrItems = database.query(true, "tmg", itemColumns, bufCss.toString(),
					null, null, null, "_id", null);
			int intNRecords = csrItems.getCount();
			if (csrItems == null || intNRecords <= 0) {
				return null;
			}
			csrItems.moveToFirst();
			ImageRecord[] output = new ImageRecord[intNRecords];
			for (int i = 0; i < intNRecords; i++) {
				ImageRecord itm = readItem(csrItems, new ImageRecord());
				output[i] = itm;
				csrItems.moveToNext();
			}
			return output;
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception exc) {
			}
			releaseDatabase(context, false);
		}
	}

	/**
	 * Returns the items of status other than 3 from group <code>groupId</code>, followed by an
	 * entry with timestamp -3 when <code>trailingRecord</code> is true
	 */
	public static ImageRecord[] getItemsInGroup(Context context, int groupId, boolean trailingRecord) {
		Cursor csrItems = null;
		try {
			openDatabase(context);
			csrItems = database.query(true, "tmg", itemColumns, "iGp"
							+ "=" + groupId + " AND " + "sxbt" + "<>"
							+ 3, null, null, null, "_id", null);
			int listSize = csrItems.getCount();
			if (csrItems != null && listSize > 0) {
				csrItems.moveToFirst();
			} else if(!trailingRecord) {
				return null;
			}
			
			ArrayList<ImageRecord> output = new ArrayList(listSize + 10);
			for (int i = 0; i < listSize; i++) {
				ImageRecord itm = readItem(csrItems, new ImageRecord());
				if(itm.status != 3){
					output.add(itm);
				}
				csrItems.moveToNext();
			}
			
			// With trailingRecord set, an empty group still yields a one-entry array holding only
			// the -3 marker.
			if(trailingRecord){
				ImageRecord tail = new ImageRecord();
				tail.timestamp = -3;
				output.add(tail);
			}
			ImageRecord[] listItem = new ImageRecord[output.size()];
			for(int i = 0; i < listItem.length; i++){
				listItem[i] = output.get(i);
			}
			return listItem;
		} finally {
			try {
				if (csrItems != null) {
					csrItems.close();
				}
			} catch (Exception e) {
			}
			releaseDatabase(context, false);
		}
	}

	/** Whether group <code>groupId</code> has items with status 2 or not */
	public static boolean hasActiveItems(Context context, int groupId) {
		Cursor csrItems = null;
		try {
			openDatabase(context);
			csrItems = database.query(true, "tmg", new String[] {
					"iGp", "sxbt" }, "iGp" + "="
					+ groupId + " AND " + "sxbt" + "=" + 2, 
					null, null, null, null, null);

			return csrItems != null && csrItems.getCount() > 0;
		} finally {
			if (csrItems != null) {
				try {
					csrItems.close();
				} catch (Exception exc) {
				}
			}
			releaseDatabase(context, false);
		}
	}

	/** Sets the IMta value of group id = <code>id</code> */
	public static boolean updateGroupTime(Context context, int id, long gpTime) {
		ContentValues cnt = new ContentValues();
		cnt.put("IMta", gpTime);
		try {
			openDatabase(context);
			int g = database.update("tgp", cnt, 
					  "_id" + "='" + id + "'", null);
			return g > 0;
		} finally {
			releaseDatabase(context, false);
		}
	}

	/** Replaces iMI values in table tmg; each entry holds the old value and the new one */
	public static void renameMedia(Context context, ArrayList data) {
		try {
			openDatabase(context);
			database.beginTransaction();
			// Each entry is {old iMI, new iMI}, applied in list order inside one transaction. With
			// {{5,7},{7,9}}, rows holding 5 end at 9. Any failure rolls back every entry.
			for (long[] itm : (ArrayList<long[]>) data) {
				database.execSQL("UPDATE " + "tmg" + " SET "
						+ "iMI" + "='" + itm[1] + "' WHERE "
						+ "iMI" + "='" + itm[0] + "'");
			}
			database.setTransactionSuccessful();
		} finally {
			// Runs even on failure, so a transaction not marked successful is rolled back before
			// the lock is released.
			database.endTransaction();
			releaseDatabase(context, false);
		}
	}

	/**
	 * Updates data in table <code>tmg</code> for item where <code>ITM.id = itm.id</code>.
	 */
	public static boolean updateItem(Context context, ImageRecord itm) {
		boolean blRet = false;
		ContentValues cnt = new ContentValues();
		// iGp is written from kind, matching readItem. iVta is not written, so the viewed flag is
		// kept.
		cnt.put("iGp", itm.kind);
		cnt.put("iMI", itm.timestamp);
		cnt.put("sxbt", itm.status);
		cnt.put("lscd", itm.name);
		cnt.put("ixcdcbk", itm.duration);
		cnt.put("iAtm", itm.order);
		long lnItems = 0;
		try {
			openDatabase(context);
			int g = database.update("tmg", cnt, 
					"_id" + "='" + itm.id + "'", null);
			lnItems = g;
		} catch (Exception e) {
			Log.e("garnovioBD", "Updtng ", e);
			lnItems = -1;
		} finally {
			releaseDatabase(context, false);
		}
		// False both when no row matched and on an error.
		return lnItems > 0 ? true : blRet;
	}

	/** Sets the viewed flag (iVta) to true for item <code>slideId</code> */
	public static boolean markItemViewed(Context context, int slideId) {
		ContentValues cnt = new ContentValues();
		cnt.put("iVta", 1);
		long lnItems = 0;
		try {
			openDatabase(context);
			int g = database.update("tmg", cnt, "_id" +
					"='"+ slideId + "'", null);
			lnItems = g;
		} catch (Exception e) {
			lnItems = -1;
		} finally {
			releaseDatabase(context, false);
		}
		return lnItems > 0 ? true : false;
	}

	/** Updates the schedule record with id = task.id */
	public static boolean updateSchedule(Context context, ImageSchedule task, boolean closeDb) {
		long lnItems = 0;
		boolean blRet = false;
		if (task != null) {
			ContentValues cnt = scheduleValues(task);
			try {
				// As in updateGroup, false means the caller already holds the lock and the
				// database is open.
				if (closeDb) {
					openDatabase(context);
				}
				int g =  database.update("ttks", cnt, "_id" +
						"='" + task.id + "'", null);
				lnItems = g;
			} catch (Exception e) {
				lnItems = -1;
			} finally {
				if (closeDb) {
					releaseDatabase(context, false);
				}
			}
			if (lnItems > 0) {
				blRet = true;
			}
		}
		return blRet;
	}

	/** Generates object <code>ContentValues</code> containing <code>sched's</code> data*/
	private static ContentValues scheduleValues(ImageSchedule sched) {
		if (sched == null) {
			return null;
		}
		ContentValues vlrInitialValues = new ContentValues();
		// _id is written only when the id is non-negative, so a schedule with id -1 gets a new row
		// id on insert.
		if (sched.id >= 0) {
			vlrInitialValues.put("_id", sched.id);
		}
		vlrInitialValues.put("rpD", WallpaperUtils
				.formatBitSet(sched.days));
		vlrInitialValues.put("mhFm", sched.startHour);
		vlrInitialValues.put("yrFm", sched.startMinute);
		vlrInitialValues.put("hFo", sched.endHour);
		vlrInitialValues.put("dF", sched.endMinute);
		vlrInitialValues.put("mtFm", sched.type);
		vlrInitialValues.put("hrT", sched.frequency);
		vlrInitialValues.put("muteT", sched.mode);
		return vlrInitialValues;
	}

	/** Generates object <code>ContentValues</code> containing <code>grp's</code> data*/
	private static ContentValues groupValues(ImageGroup grp) {
		ContentValues vlrInitValues = new ContentValues();
		// _id is written only for a positive id, so a group with id 0 or -1 gets a new id assigned
		// on insert.
		if(grp.idGroup > 0)
			vlrInitValues.put("_id", grp.idGroup);
		// A null name is left out, so an update keeps the stored name.
		if (grp.groupName != null) {
			vlrInitValues.put("gpNm", grp.groupName);
		}
		vlrInitValues.put("tpGp", grp.groupType);
		vlrInitValues.put("IMta", grp.idSampleImage);
		vlrInitValues.put("gpFqH", grp.freqHours);
		vlrInitValues.put("gpFqM", grp.freqMinutes);
		vlrInitValues.put("gpSt", grp.start);
		vlrInitValues.put("gpFh", grp.finish);
		vlrInitValues.put("gpTk", grp.taskId);
		vlrInitValues.put("tkTp", grp.taskType);
		vlrInitValues.put("gpLIO", grp.lastImgOrder);
		return vlrInitValues;
	}

	/** Reads data from <code>ImageRecord</code> fields from cursor <code>cur</code> */
	private static ImageRecord readItem(Cursor cur, ImageRecord itm) {
		itm.id = cur.getInt(cur.getColumnIndex("_id"));
		itm.kind = cur.getInt(cur.getColumnIndex("iGp"));
		itm.timestamp = cur.getLong(cur.getColumnIndex("iMI"));
		itm.order = cur.getInt(cur.getColumnIndex("iAtm"));
		itm.status = cur.getInt(cur.getColumnIndex("sxbt"));
		itm.name = cur.getString(cur.getColumnIndex("lscd"));
		itm.duration = cur.getInt(cur.getColumnIndex("ixcdcbk"));
		return itm;
	}

	/** Read data from <code>grp</code> fields from table <code>tgp</code> */
	private static ImageGroup readGroup(Cursor cur) {
		ImageGroup group = new ImageGroup();
		// Uses the iGp column when the cursor has one, else _id.
		int id = cur.getColumnIndex("iGp") >= 0 ? cur
				.getColumnIndex("iGp") : cur
				.getColumnIndex("_id");
		group.idGroup = cur.getInt(id);
		group.groupName = cur.getString(cur.getColumnIndex("gpNm"));
		group.groupType = cur.getInt(cur.getColumnIndex("tpGp"));
		group.idSampleImage = cur.getLong(cur.getColumnIndex("IMta"));
		group.freqHours = cur.getInt(cur.getColumnIndex("gpFqH"));
		group.freqMinutes = cur.getInt(cur.getColumnIndex("gpFqM"));
		group.start = cur.getLong(cur.getColumnIndex("gpSt"));
		group.finish = cur.getLong(cur.getColumnIndex("gpFh"));
		group.lastImgOrder = cur.getInt(cur.getColumnIndex("gpLIO"));
		group.taskId = cur.getInt(cur.getColumnIndex("gpTk"));
		group.taskType = cur.getInt(cur.getColumnIndex("tkTp"));
		return group;
	}
}
