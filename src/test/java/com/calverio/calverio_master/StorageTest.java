/*
 * Checks PLPLocalStorage after login() saves the PERSON fixture: each getter must read back the
 * matching field. savebyKey must change a single field, and a second savePersonInfo must replace
 * the saved tel. The delete calls must reset only the fields asserted.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;

import com.calverio.calverio_master.BaseStorage.PLPLocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PLPLocalStorage: the saved login answer and what is read back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest extends ServerTestBase {

    /**
     * The storage is reached through getSington, and every call takes the test's application
     * context.
     */
    private final PLPLocalStorage storage = PLPLocalStorage.getSington();

    @Test
    public void loginAnswerIsReadBack() throws Exception {
        login();
        assertEquals("13800000001", storage.getTel(context()));
        assertEquals("张建国", storage.getName(context()));
        assertEquals("c", storage.getClass(context()));
        assertEquals(7, storage.getWorkerID(context()));
        assertEquals("10001", storage.getMyPageInfo(context()).get("jobnumber"));
        // The fixture's password is "x", yet the stored password reads back empty.
        assertEquals("", storage.getUserNamePWD(context()).get("password"));
        assertEquals("水电", storage.getTypeName(context(), 2));
        assertEquals("http://admin.example/t/1.png", storage.getTypeUrl(context(), 1));
        assertEquals(1, storage.getAppstatus(context()));
        // The type list is read back as JSON text holding both types from the fixture.
        assertEquals(2, new org.json.JSONArray(storage.getTypeList(context())).length());
        storage.savebyKey(context(), "truename", "张新");
        assertEquals("张新", storage.getName(context()));
        storage.deletePWD(context());
        assertEquals("", storage.getUserNamePWD(context()).get("password"));
        storage.savePersonInfo(context(), new org.json.JSONObject("{\"tel\":\"13800000003\",\"typeinfo\":[]}"));
        assertEquals("13800000003", storage.getTel(context()));
    }

    @Test
    public void deletesResetTheAddressAndTheIdCard() throws Exception {
        login();
        storage.newSavebyKey(context(), "address", "文一路1号");
        storage.deleteDefultAddress(context());
        assertEquals("", storage.getDefultAddress(context()));
        assertEquals(1, storage.getIsidcard(context()));
        storage.deletePWD(context());
        // deletePWD must also reset is_idcard to -1 and the id to "-1".
        assertEquals(-1, storage.getIsidcard(context()));
        assertEquals("-1", storage.getid(context()));
        // Logging in again restores the fields first. deleteWorkID must then reset is_idcard to -1
        // but keep the id "7".
        login();
        storage.deleteWorkID(context());
        assertEquals(-1, storage.getIsidcard(context()));
        assertEquals("7", storage.getid(context()));
    }
}
