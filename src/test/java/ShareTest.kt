/*
 * Tests the share routes through Host: listing channels, optionally filtered by content type, and
 * sharing to a chosen channel. A web share to the fourth channel must start an ACTION_SEND intent
 * and reply success. An unknown channel fails with a message, and an image share to the sixth
 * channel requests a storage permission instead of replying.
 */
import android.Manifest
import android.content.Intent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val host = Host()

    /**
     * Calls get_channels and unpacks the channels array in order.
     */
    private fun channels(params: JSONObject): List<String> {
        val list = host.call("share/get_channels", params).get().getJSONObject("params").getJSONArray("channels")
        return (0 until list.length()).map { list.getString(it) }
    }

    @Test
    fun listsChannelsAndSharesThroughTheChosenOne() {
        // With no content type all seven are listed; "image" drops fourth and fifth, and "text"
        // keeps first, third, fifth and seventh.
        assertEquals(listOf("first", "second", "third", "fourth", "fifth", "sixth", "seventh"), channels(JSONObject()))
        assertEquals(listOf("first", "second", "third", "sixth", "seventh"), channels(JSONObject().put("content_type", "image")))
        assertEquals(listOf("first", "third", "fifth", "seventh"), channels(JSONObject().put("content_type", "text")))

        // The title becomes the subject and the text is desc then web_url joined by a space. The
        // reply reports success with error_code 0.
        val reply = host.call("share/share_to_channel", JSONObject().put("channel", "fourth").put("content_type", "web")
            .put("title", "T").put("desc", "D").put("web_url", "http://127.0.0.1/n").put("thumb", "aGk="))
        val intent = shadowOf(host.main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("T", intent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("D http://127.0.0.1/n", intent.getStringExtra(Intent.EXTRA_TEXT))
        val result = reply.get()
        assertEquals(true, result.getBoolean("success"))
        assertEquals(0, result.getJSONObject("params").getInt("error_code"))
    }

    @Test
    fun unknownChannelAndMissingStoragePermission() {
        // The failure reply carries errorMsg "channel not found".
        val unknown = host.call("share/share_to_channel", JSONObject().put("channel", "nope").put("content_type", "text")).get()
        assertEquals(false, unknown.getBoolean("success"))
        assertEquals("channel not found", unknown.getJSONObject("params").getString("errorMsg"))

        // The image share asks only for READ_EXTERNAL_STORAGE, and after 100 ms of idling no reply
        // has arrived, so value is still null.
        val image = host.call("share/share_to_channel", JSONObject().put("channel", "sixth").put("content_type", "image").put("image_path", "/sdcard/a.png"))
        Host.idle(100)
        assertNull(image.value)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), shadowOf(host.main).lastRequestedPermission.requestedPermissions.toList())
    }
}
