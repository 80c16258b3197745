/*
 * Checks the email intent that EmailActivity builds. Each test fills in a form, sends it and reads
 * the target intent back out of the chooser that was started from the activity registered with
 * AndroidUtils. The tests cover recipients, subject, body, which attachments are copied into the
 * cache path and under what names, and how the MIME type is chosen from the attachments' types.
 */
package com.braravio.tech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // The email activity starts its chooser from the activity that AndroidUtils holds, so the
        // shadow of this activity records the launch.
        AndroidUtils.setActivityContext(activity);
    }

    private File file(String name) throws Exception {
        File file = tmp.newFile(name);
        // Each file's content is its own name, so a copy can be matched back to its source by
        // reading it.
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /** Sends the form and returns the email intent that the chooser offers. */
    private Intent send(EmailActivity email) {
        email.ShowEmailForm();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual email intent in its EXTRA_INTENT extra.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendsCopiesOfTheExistingAttachments() throws Exception {
        EmailActivity email = new EmailActivity();
        email.SetToRecipients(new String[] {"support@localhost"});
        email.SetSubject("Help");
        email.SetBody("It broke", false);
        // The third argument renames the copy: this file is sent as screen.png in the cache path.
        email.AddAttachment(file("shot.png").getPath(), "image/png", "screen.png");
        // This path does not exist, so the attachment is dropped and only two URIs reach the
        // intent.
        email.AddAttachment(new File(tmp.getRoot(), "missing.jpg").getPath(), "image/jpeg", null);
        // With a null name the copy keeps its source name, photo.jpg.
        email.AddAttachment(file("photo.jpg").getPath(), "image/jpeg", null);

        Intent intent = send(email);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertArrayEquals(new String[] {"support@localhost"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Help", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", intent.getType());
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        File copy = new File(uris.get(0).getPath());
        // The first stream URI points at the copy in the cache path, not at the original file.
        assertEquals(new File(email.GetCachePath(), "screen.png"), copy);
        assertEquals("shot.png", new String(Files.readAllBytes(copy.toPath())));
        assertEquals("photo.jpg", new File(uris.get(1).getPath()).getName());
    }

    @Test
    public void mixedTypesAreSentAsMultipart() throws Exception {
        EmailActivity email = new EmailActivity();
        email.AddAttachment(file("log.txt").getPath(), "text/plain", null);
        email.AddAttachment(file("shot.png").getPath(), "image/png", null);
        email.AddAttachment(file("save.dat").getPath(), "application/octet-stream", null);

        Intent intent = send(email);
        // Attachments of different top-level types (text, image, application) give
        // multipart/mixed.
        assertEquals("multipart/mixed", intent.getType());
        assertEquals(3, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void withoutAttachmentsItIsPlainText() {
        Intent intent = send(new EmailActivity());
        assertEquals("text/plain", intent.getType());
        // With no attachments the type is text/plain and no stream extra is added.
        assertTrue(!intent.hasExtra(Intent.EXTRA_STREAM));
    }
}
