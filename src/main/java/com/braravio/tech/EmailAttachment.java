/*
 * Plain data holder with public fields and no checks on them.
 */
package com.braravio.tech;

/**
 * One file that an EmailActivity sends: its path, MIME type and the name it is sent under.
 */
public class EmailAttachment {

    public String path;

    public String mimeType;

    public String fileName;
}
