package com.belrefen.media;

import static org.junit.Assert.assertEquals;

import com.belrefen.common.framework.ApiRequest;
import com.belrefen.media.player.SewiseKeyRequest;
import com.ixberix.tiku.kjcy.AppTestBase;

import backend.Store;

import org.junit.Test;

/** The video key: fetched from the backend, AES-decrypted with the halves of the request token. */
public class SewiseKeyRequestTest extends AppTestBase {

    @Test
    public void keyOfALiveReplayIsDecryptedWithTheRequestToken() throws Exception {
        login("13800138000");
        VideoInfo video = new VideoInfo();
        video.setSeekPos(5);
        final short[] result = { -1 };
        SewiseKeyRequest request = new SewiseKeyRequest(code -> result[0] = code, (short) 4073, video);
        request.start();
        waitFor("the key", () -> result[0] != -1);
        assertEquals(0, ApiRequest.getErrorType(result[0]));
        assertEquals(Store.md5("video-key-v5001") + "|" + Store.md5("video-iv-v5001"),
                request.sewiseKey.trim());
    }
}
