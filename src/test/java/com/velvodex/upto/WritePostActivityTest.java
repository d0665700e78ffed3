/*
 * Checks that the post screen, opened as Me on the Video selection, writes Me's post and shows it
 * first in the feed, and that an empty text is refused.
 */
package com.velvodex.upto;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WritePostActivityTest extends UptoTest {

    String me;
    WritePostActivity screen;

    @Before
    public void openVideoTab() {
        me = signIn("+15550100001");
        user(me, "Me", "+15550100001", false);
        screen = start(WritePostActivity.class, new Intent(app, WritePostActivity.class).putExtra("Selection", "Video"));
    }

    @Test
    public void postReachesTheFeedFirst() {
        // Signing in as Ann makes her current while her data is seeded; signing Me in again
        // afterwards makes the post Me's.
        String ann = signIn("+15550100004");
        user(ann, "Ann", "+15550100004", false);
        post(ann, "2026-01-01 10:00:00", "older");
        follow(me, ann);
        signIn("+15550100001");

        assertEquals("Video", text(screen.getWindow().getDecorView(), R.id.selection));
        ((EditText) screen.findViewById(R.id.postText)).setText("hello");
        screen.findViewById(R.id.postBtn).performClick();

        HashMap<String, Object> post = (HashMap<String, Object>) read("posts/" + me);
        assertEquals(me, post.get("postedBy"));
        assertEquals("Video", post.get("postType"));
        assertEquals("hello", post.get("postText"));
        assertTrue(screen.isFinishing());
        DashBoardActivity feed = start(DashBoardActivity.class, next());
        // Each row shows type then text; Me's new post comes ahead of Ann's older one.
        assertEquals("Video: hello, Text: older", rows(feed, R.id.recycler_view, R.id.postText));
    }

    @Test
    public void emptyTextStays() {
        screen.findViewById(R.id.postBtn).performClick();
        assertEquals("Please write something to post", ShadowToast.getTextOfLatestToast());
        // Nothing was written, so posts does not exist and reads as null.
        assertNull(read("posts"));
        assertNull(next());
    }
}
