/*
 * Finds a person by tag and turns a PersonMobile into a Presence. applyTimerecordInfo and
 * applyProcessingtypeInfo only fill fields on a Presence they are given, such as one returned by
 * toPresence, and do nothing when either argument is null.
 */
package com.tormetra.base.util;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public final class PersonUtils {

	public static synchronized PersonMobile getPersonMobile(List<PersonMobile> persons, String tag) {
		if (persons == null) {
			return null;
		}
		if (tag == null) {
			return null;
		}
		// Returns the first person whose tag equals the given one exactly; persons without a tag
		// are skipped.
		for (PersonMobile pm : persons) {
			String pmTag = pm.getTag();
			if (pmTag == null) {
				continue;
			}
			if(pmTag.equals(tag)){
				return pm;
			}
		}
		return null;
	}

	public static synchronized Presence toPresence(PersonMobile pm){
		Presence p = null;
		if(pm != null){
			p = new Presence();
			p.setId(pm.getId());
			p.setFirstname(pm.getFirstname());
			p.setLastname(pm.getLastname());
			String name = pm.toString();
			long employeenumber = pm.getEmployeenumber();
			// Employee number 0 means none; otherwise number 42 turns the toString text into that
			// text followed by " (42)".
			if(employeenumber != 0){
				name = name + " (" + employeenumber + ")";
			}
			p.setName(name);
			p.setTag(pm.getTag());
			p.setPhoto(pm.getPhoto());
		}
		return p;
	}

	public static  synchronized void applyTimerecordInfo(TimerecordRaw trr, Presence p){
		if(trr == null || p == null){
		} else {
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			// An end of zero or less marks an open record: the person is marked present and the
			// start is shown. Otherwise the end is shown and the present flag is left as it was.
			// Values are formatted as epoch milliseconds in the default time zone.
			if(trr.getEnd() <= 0){
				p.setPresent(true);
				p.setDescription(df.format(trr.getStart()));
				p.setCreationTime(trr.getStart());
			} else {
				p.setDescription(df.format(trr.getEnd()));
				p.setCreationTime(trr.getEnd());
			}
		}
	}

	public static synchronized void applyProcessingtypeInfo(Processingtype ptype, Presence p){
		if(ptype != null && p != null) {
			p.setProcessingtype_id(ptype.getId());
			p.setProcessingtype_description(ptype.getDescription());
		}
	}
}
