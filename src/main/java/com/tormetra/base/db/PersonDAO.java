/*
 * Clears person attributes based on each person's most recent log, and checks whether a person
 * holds a given job type; each call fetches the helper from WibaseDB. The reset path loads all
 * logs and reduces them to one per person. Logs of type 6 or 8 then become update statements that
 * null tag or loginname on the matching PersonMobile row, and these are run together through
 * updateByStatements.
 */
package com.tormetra.base.db;

import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.sqlite.stat.UpdateStatement;
import com.tormetra.base.pojo.PersonJobtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PersonDAO {

	private final static String LOGTAG = PersonDAO.class.getName();


	public synchronized static void resetAttributeByPersonlogs(Context context) {
		WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);

		List<Personlog> logs = sqlHelper.select(Personlog.class, "person_id");
		// With no logs there is nothing to reset, so no update is attempted.
		if(logs == null || logs.isEmpty())
			return;

		Map<Long, Personlog> lastLogForPerson = filterLastLogForPersons(logs);
		List<UpdateStatement> updateStats = new ArrayList<>();
		// Only the latest log per person counts, so a type 6 log followed later by another type
		// leaves tag untouched; types other than 6 and 8 add no statement.
		for(Personlog log : lastLogForPerson.values()){
			if(log.getLogtype_id() == 6){
				UpdateStatement us = createResetStatement(log, "tag");
				updateStats.add(us);
			}
			else if(log.getLogtype_id() == 8){
				UpdateStatement us = createResetStatement(log, "loginname");
				updateStats.add(us);
			}
		}
		sqlHelper.updateByStatements(updateStats);
	}

	private static UpdateStatement createResetStatement(Personlog log, String attributeToReset){
		Map<String, Object> keyValPairs = new HashMap<>();
		// Maps the single column to null; the statement targets the PersonMobile row whose id
		// equals the log's person id.
		keyValPairs.put(attributeToReset, null);
		WiLog.d(LOGTAG, "resetTagsByPersonlogs: SETTING " + attributeToReset + " OF PERSON WITH ID " + log.getPerson_id() + " TO NULL!");
		UpdateStatement us = new UpdateStatement(
				PersonMobile.class,
				keyValPairs,
				"id = ?",
				new String[]{"" + log.getPerson_id()});
		return us;
	}

	/**
	 * Keeps the latest log per person; on equal timestamps a log of type 5 or 7 wins.
	 */
	private static synchronized Map<Long, Personlog> filterLastLogForPersons(List<Personlog> personlogs){
		Map<Long, Personlog> lastLogForPerson = new HashMap<>();
		for(Personlog log : personlogs){
			long personId = log.getPerson_id();
			Personlog exLog = lastLogForPerson.get(personId);
			if(exLog == null){
				lastLogForPerson.put(personId, log);
			}
			else {
				//logs belong to the same person here
				long logts = log.getLogtimestamp() != null
						? log.getLogtimestamp()
						: 0;
				// A missing timestamp counts as 0, so such a log never displaces one with a
				// positive timestamp. Ties that the type rule does not settle keep whichever log
				// came first in the list.
				long exlogts = exLog.getLogtimestamp() != null
						? exLog.getLogtimestamp()
						: 0;
				if (logts > exlogts) {
					lastLogForPerson.put(personId, log);
				} else if(logts == exlogts){
					if(log.getLogtype_id() == 5
							|| log.getLogtype_id() == 7){
						lastLogForPerson.put(personId, log);
					}
				}
			}
		}
		return lastLogForPerson;
	}

	public synchronized static boolean isDriver(Context context, long personId){
		WiSQLiteOpenHelper sqlHelper = WibaseDB.getSqlHelper(context);
		String wc = "person_id = ? AND jobtype_id = ?";
		String[] wa = new String[]{"" + personId, "1"};
		return sqlHelper.selectCount(PersonJobtype.class, wc, wa) > 0;
	}
}
