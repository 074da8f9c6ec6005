/*
 * Fills the time-station tables of SyncApp's SQL helper and checks the queries that read them.
 * store() parses JSON written with single quotes through JsonMapper and inserts each model.
 * startProcessing() inserts a processing and its activation under one shared id, as the clock
 * screen uses. The tests then query through TimestationDao, WibaseDatabaseController, both
 * TimerecordDAO classes and PersonDAO, covering bookings, processingtype lookup with language
 * labels, and tag or login resets from person logs. The last test checks that JsonMapper leaves
 * JSON-ignored fields out when writing and does not fill them when reading.
 */
package com.tormetra.base.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormetra.android.json.JsonMapper;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.android.timestation.Host;
import com.tormetra.android.timestation.dao.TimestationDao;
import com.tormetra.android.timestation.util.WitimestationDatetimeUtils;
import com.tormetra.base.SyncApp;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.dao.TimerecordDAO;
import com.tormetra.base.db.PersonDAO;
import com.tormetra.base.pojo.simple.ProcessingtypeActivation;
import com.tormetra.base.pojo.simple.SimpleLocation;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stubs.SyncServer;

/**
 * The time-station models in the tables SyncApp makes for them, filled as the sync's select reads them from JSON,
 * answering the SQL of the clock screen's TimestationDao and of base/db; and the JSON mapping of a model with
 * JSON-ignored fields.
 */
@RunWith(RobolectricTestRunner.class)
public class TimestationModelsTest {

    private WiSQLiteOpenHelper helper;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        // No server is started; the licence only has to exist, and the tests touch just the local
        // database.
        Host.storeLicence("http://localhost:" + SyncServer.DEFAULT_PORT);
        helper = SyncApp.getSqlHelper(Host.app());
    }

    /** Stores models given as the sync server sends them (single quotes for double quotes). */
    private void store(Class<?> type, String... json) throws Exception {
        for (String j : json) {
            // Every single quote becomes a double quote, so a value in these strings cannot
            // contain an apostrophe.
            helper.insert(JsonMapper.toObject(j.replace('\'', '"'), type));
        }
    }

    /** Today's processing of the clock screen and its activation, as Utils.getActiveSimpleProcessing makes them. */
    private SimpleProcessing startProcessing(long id, long start) {
        SimpleProcessing sp = new SimpleProcessing();
        sp.setId(id);
        sp.setType("witimestation");
        sp.setStart(start);
        helper.insert(sp);
        ProcessingtypeActivation pta = new ProcessingtypeActivation();
        // The activation takes the processing's id, which is why bookings below report activation
        // id 4104.
        pta.setId(id);
        pta.setProcessing_id(id);
        pta.setProcessingtype_id(2);
        pta.setActivefrom(start);
        helper.insert(pta);
        return sp;
    }

    @Test
    public void aPersonFoundByTagClocksInAndOutAtTheChosenLocation() throws Exception {
        String tag = "04C0FFEE000101";
        // Two persons share the tag, with synclogId 3 and 8; the DAO is expected to return 4102,
        // the one with 8.
        store(PersonMobile.class,
                "{'id':4101,'firstname':'Eva','lastname':'Alt','tag':'" + tag + "','synclogId':3}",
                "{'id':4102,'firstname':'Eva','lastname':'Neu','tag':'" + tag + "','synclogId':8}");
        store(Location.class, "{'id':4103,'description':'Halle 7','locationtype_id':8,'inactive':false}");
        long now = WitimestationDatetimeUtils.currentTimeMillisUTC();
        SimpleProcessing sp = startProcessing(4104, now - 3600000);
        WibaseDatabaseController dbc = WibaseDatabaseController.getInstance(helper);
        // Of the type-8 locations offered for the processing, only 4103 is stored as a
        // SimpleLocation, which makes it the location that bookings pick up.
        for (SimpleLocation location : dbc.getSimpleLocationsByLocationtypeId(sp.getId(), 8)) {
            if (location.getLocation_id() == 4103) {
                helper.insertWithNextPositiveId(location);
            }
        }
        TimestationDao dao = new TimestationDao(helper);

        assertEquals("the newest person with the tag", 4102, dao.getPersonMobile(tag).getId());

        // Books the arrival under processingtype 3.
        dao.editTimerecordStart(sp.getId(), tag, now, 3);
        TimerecordRaw open = dao.getLastIncompleteTimerecordRaw(tag);
        assertEquals(4102, open.getPerson_id());
        assertEquals(tag, open.getTag());
        assertEquals(4103, open.getLocation_id());
        assertEquals(3, open.getProcessingtype_id());
        assertEquals(4104, open.getProcessingtypeactivation_id());
        assertEquals(now, open.getStart());
        // The base TimerecordDAO finds the same open record by person id 4102, given 3600000 as
        // its second argument.
        assertEquals(open.getId(), new TimerecordDAO(helper).getLastIncompleteTimerecordRaw(4102, 3600000).getId());
        assertEquals(4104, com.tormetra.base.db.TimerecordDAO.getOtherSimpleProcessingIdForTimerecord(Host.app(), 1, open));

        // Closing sets the end, marks the record finished and records the activation the end was
        // booked under.
        dao.editTimerecordEnd(sp.getId(), open, now + 1000);
        TimerecordRaw closed = dao.getTimerecordRaw(open.getId());
        assertEquals(now + 1000, closed.getEnd());
        assertTrue(closed.isFinished());
        assertEquals(4104, closed.getEndprocessingtypeactivation_id());
        // Once the record is closed, the tag has no open record left.
        assertNull(dao.getLastIncompleteTimerecordRaw(tag));
    }

    @Test
    public void processingtypesOfALocationComeThroughTheJoinTablesInThePersonsLanguage() throws Exception {
        store(Processingtypegroup.class, "{'id':4211,'description':'Arbeitszeit'}", "{'id':4212,'description':'Lager'}");
        // Only group 4211 is linked to location 4201; no location row is needed for the join, and
        // group 4212 stays unlinked.
        store(LocationProcessingtypegroup.class, "{'id':4213,'location_id':4201,'processingtypegroup_id':4211}");
        store(Processingtype.class, "{'id':4221,'description':'Anwesenheit'}", "{'id':4222,'description':'Montage'}",
                "{'id':4223,'description':'Inventur'}");
        // Processingtypes 4221 and 4222 sit in group 4211, and 4223 in group 4212.
        store(ProcessingtypeProcessingtypegroup.class,
                "{'id':4231,'processingtype_id':4221,'processingtypegroup_id':4211}",
                "{'id':4232,'processingtype_id':4222,'processingtypegroup_id':4211}",
                "{'id':4233,'processingtype_id':4223,'processingtypegroup_id':4212}");
        // Labels for language 2: attribute 3 names group 4211, and attribute 2 names
        // processingtype 4222.
        store(ResourceLangitem.class,
                "{'id':4241,'language_id':2,'attribute_id':3,'item':4211,'label':'Working time'}",
                "{'id':4242,'language_id':2,'attribute_id':2,'item':4222,'label':'Assembly'}");
        TimestationDao dao = new TimestationDao(helper);

        List<Processingtypegroup> groups = dao.getProcessingtypegroupsByLocationIdAndLanguageId(4201, 2);
        assertEquals(1, groups.size());
        assertEquals(4211, groups.get(0).getId());
        // The group's description is replaced by its language-2 label.
        assertEquals("Working time", groups.get(0).getDescription());
        // 4221 has no label and keeps its stored description, while 4222 takes "Assembly"; the
        // list is sorted because row order is not part of the rule.
        assertEquals(List.of("Anwesenheit", "Assembly"), dao.getProcessingtypesByGroupIdAndLanguageId(4211, 2).stream()
                .map(Processingtype::getDescription).sorted().collect(Collectors.toList()));
        // Language 1 has no labels, so the stored description is returned.
        assertEquals("Montage", dao.getProcessingtypeByIdAndLanguageId(4222, 1).getDescription());
    }

    @Test
    public void theLatestPersonlogResetsTagOrLoginnameOfItsPerson() throws Exception {
        store(PersonMobile.class,
                "{'id':4301,'tag':'04C0FFEE000301','loginname':'anna'}",
                "{'id':4302,'tag':'04C0FFEE000302','loginname':'ben'}",
                "{'id':4303,'tag':'04C0FFEE000303','loginname':'cleo'}");
        // 4301 has only a type 6 log; 4302 has type 6 and type 5 at the same time; 4303 has type 6
        // at 100 and type 8 later, at 200.
        store(Personlog.class,
                "{'id':4311,'person_id':4301,'logtype_id':6,'logtimestamp':100}",
                "{'id':4312,'person_id':4302,'logtype_id':6,'logtimestamp':100}",
                "{'id':4313,'person_id':4302,'logtype_id':5,'logtimestamp':100}",
                "{'id':4314,'person_id':4303,'logtype_id':6,'logtimestamp':100}",
                "{'id':4315,'person_id':4303,'logtype_id':8,'logtimestamp':200}");

        PersonDAO.resetAttributeByPersonlogs(Host.app());

        TimestationDao dao = new TimestationDao(helper);
        // 4301's tag was cleared by its type 6 log, so the lookup finds no person; its loginname
        // is untouched.
        assertNull("tag reset", dao.getPersonMobile("04C0FFEE000301"));
        assertEquals("anna", helper.select(PersonMobile.class, 4301).getLoginname());
        // With equal timestamps, the type 5 log decides and the tag stays.
        assertEquals("type 5 wins a tie", 4302, dao.getPersonMobile("04C0FFEE000302").getId());
        PersonMobile cleo = dao.getPersonMobile("04C0FFEE000303");
        assertEquals("the later log counts", 4303, cleo.getId());
        // The later type 8 log decides for 4303: the tag stays and the loginname is cleared.
        assertNull(cleo.getLoginname());
    }

    @Test
    public void aModelMapsToAndFromJsonWithoutItsJsonIgnoredFields() throws Exception {
        Cashdesk desk = new Cashdesk();
        desk.setId(12);
        desk.setDescription("Kasse 1");
        desk.setCashdesknumber(3);
        desk.setSignature_id(44L);
        desk.setSynced(true);
        desk.setReportToWicloudState(2);
        desk.setReportToWicloudError("timeout");

        JSONObject json = new JSONObject(JsonMapper.toJsonString(desk));
        assertFalse(json.has("reportToWicloudState"));
        assertFalse(json.has("reportToWicloudError"));
        // The two report fields and wisystemtable_id are left out of the JSON.
        assertFalse(json.has("wisystemtable_id"));

        // The ignored fields are put back into the JSON to show that reading does not take them
        // either.
        json.put("reportToWicloudState", 5).put("reportToWicloudError", "from server");
        Cashdesk read = JsonMapper.toObject(json.toString(), Cashdesk.class);
        assertEquals(12, read.getId());
        assertEquals("Kasse 1", read.getDescription());
        assertEquals(3, read.getCashdesknumber());
        assertEquals(Long.valueOf(44), read.getSignature_id());
        assertTrue(read.isSynced());
        // They keep their defaults of 0 and null.
        assertEquals(0, read.getReportToWicloudState());
        assertNull(read.getReportToWicloudError());
    }
}
