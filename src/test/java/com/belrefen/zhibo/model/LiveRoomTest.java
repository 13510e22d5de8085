package com.belrefen.zhibo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's state rules: parsing, the state codes and the booking pairs. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private static LiveRoom room(String json) throws Exception {
        return new LiveRoom(new JSONObject(json));
    }

    @Test
    public void parsingRewritesAnEndedRoomWithoutVideoAndReadsFlagsExactly() throws Exception {
        LiveRoom noVideo = room("{nowStatus:4, vid:'', isBuy:2, isNeedPay:1, subjectName:null}");
        assertEquals(5, noVideo.nowStatus);
        assertFalse(noVideo.isBuy);
        assertTrue(noVideo.isNeedPay);
        assertNull(noVideo.subjectName);
        assertTrue(Double.isNaN(noVideo.price));
        assertTrue(noVideo.isOldLive);

        LiveRoom sewise = room("{nowStatus:4, vid:'', sewise:{enctype:0, sourceid:'s9'}, isnewlive:'1'}");
        assertEquals(4, sewise.nowStatus);
        assertEquals("s9", sewise.vid);
        assertTrue(sewise.isNewVideo);
        assertFalse(sewise.isOldLive);
    }

    @Test
    public void stateCodesAndBookingPairs() {
        LiveRoom r = new LiveRoom();
        int[] codes = { 0, 0, 0, 2, 3, 4, 1, 1 };
        int[] display = { 1, 1, 1, 2, 3, 3, 1, 1 };
        for (int status = 1; status <= 7; status++) {
            r.nowStatus = status;
            assertEquals("code of " + status, codes[status], r.getStateCode());
            assertEquals("display of " + status, display[status], r.getDisplayState());
            assertEquals("waiting " + status, status == 2 || status == 6, r.isWaiting());
            assertEquals("ended " + status, status == 4 || status == 5, r.isLiving());
        }
        r.nowStatus = 1;
        r.toggleBespeak(true);
        assertEquals(2, r.nowStatus);
        r.toggleBespeak(true);
        assertEquals(2, r.nowStatus);
        r.nowStatus = 7;
        r.toggleBespeak(true);
        assertEquals(6, r.nowStatus);
        r.toggleBespeak(false);
        assertEquals(7, r.nowStatus);
        r.nowStatus = 3;
        r.toggleBespeak(true);
        assertEquals(3, r.nowStatus);
    }
}
