/*
 * Collects recipients, subject, body and attachment entries into one ACTION_SEND_MULTIPLE intent.
 * ShowEmailForm then copies each existing attachment into a cache folder, derives one MIME type
 * that covers them all, and opens the system chooser from the activity context held by
 * AndroidUtils. This is a plain object, not an Activity, so setActivityContext must have been
 * called before GetCachePath or ShowEmailForm runs.
 */
package com.braravio.tech;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EmailActivity {

    /**
     * Extras accumulate here across setter calls, and calling the same setter twice replaces that
     * extra.
     */
    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

    ArrayList<EmailAttachment> items = new ArrayList<EmailAttachment>();

    public void SetToRecipients(String[] toRecipients){

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toRecipients);
    }

    public void SetCcRecipients(String[] ccRecipients){

        emailIntent.putExtra(android.content.Intent.EXTRA_CC, ccRecipients);
    }

    public void SetBccRecipients(String[] bccRecipients){

        emailIntent.putExtra(android.content.Intent.EXTRA_BCC, bccRecipients);
    }

    public void SetSubject(String subject){

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    }

    public void AddAttachment(String attachment, String fileMimeType, String fileName){

        EmailAttachment item = new EmailAttachment();
        item.path = attachment;
        item.mimeType = fileMimeType;
        if(fileName == null || fileName.length() == 0)
            fileName = (new File(attachment)).getName();
        item.fileName = fileName;
        items.add(item);
    }

    public void SetBody(String bodyText, boolean asHtml){

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
    }

    public static String getMIMEcategory(String mimeType){

        String cat = "*/*";
        if(mimeType != null) {

            int idx = mimeType.lastIndexOf("/", mimeType.length() - 1);
            cat = mimeType.substring(0, idx) + "/*";
        }

        return cat;
    }

    public File GetCachePath(){

        final android.content.Context context = AndroidUtils.getActivityContext();
        File cachePath = context.getExternalCacheDir(); // externalCacheDir may be null
        if(cachePath == null) // this is the second choice path
            cachePath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);

        return cachePath;
    }

    public void ShowEmailForm() {

        String mime = null;

        ArrayList<Uri> uris = new ArrayList<Uri>();

        if(!items.isEmpty()){
            for(int i=0; i<items.size(); ++i){

                EmailAttachment res = items.get(i);
                File f = new File(res.path);
                if(f.exists()) {
                    String type = res.mimeType;
                    if(mime == null)
                        mime = type;
                    else if(!mime.equals(type)) {

                        String mimeCat1 = getMIMEcategory(mime);
                        String mimeCat2 = getMIMEcategory(type);

                        if (mimeCat1.equals(mimeCat2)) {
                            mime = mimeCat1;
                            type = mimeCat1;
                        }

                        if(!mime.equals(type))
                            mime = "multipart/mixed";
                    }

                    // Each existing source file is copied into the cache directory under its
                    // fileName, and that copy's file URI is shared. Missing source files, and
                    // copies that fail, are skipped.
                    File file = null;
                    try {

                        final File cachePath = GetCachePath();
                        file = new File(cachePath, res.fileName);
                        try (InputStream fin = new FileInputStream(new File(res.path));
                             OutputStream out = new FileOutputStream(file)) {
                            // Copies in 8 KB chunks; try-with-resources closes both streams even
                            // when a read or write fails, and the IOException then skips this
                            // attachment.
                            byte[] buffer = new byte[8192];
                            for (int n; (n = fin.read(buffer)) > 0; )
                                out.write(buffer, 0, n);
                        }
                        uris.add(android.net.Uri.fromFile(file));

                    } catch (IOException e) {}
                }
            }
        }

        // With no copied attachment, the intent carries no stream and is sent as text/plain.
        if(uris.size() > 0){

            emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
            emailIntent.setType(mime);
        }
        else{

            emailIntent.setType("text/plain");
        }

        final android.content.Context context = AndroidUtils.getActivityContext();
        context.startActivity(android.content.Intent.createChooser(emailIntent, "Send support email..."));
    }
}
