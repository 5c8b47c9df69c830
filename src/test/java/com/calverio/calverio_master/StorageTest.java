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

    private final PLPLocalStorage storage = PLPLocalStorage.getSington();

    @Test
    public void deletesResetTheAddressAndTheIdCard() throws Exception {
        login();
        storage.newSavebyKey(context(), "address", "文一路1号");
        storage.deleteDefultAddress(context());
        assertEquals("", storage.getDefultAddress(context()));
        assertEquals(1, storage.getIsidcard(context()));
        storage.deletePWD(context());
        assertEquals(-1, storage.getIsidcard(context()));
        assertEquals("-1", storage.getid(context()));
        login();
        storage.deleteWorkID(context());
        assertEquals(-1, storage.getIsidcard(context()));
        assertEquals("7", storage.getid(context()));
    }
}
