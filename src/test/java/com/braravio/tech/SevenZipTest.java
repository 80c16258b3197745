/*
 * Builds small 7z archives with Commons Compress and checks that SevenZip unpacks them. It covers
 * both a loose archive file and an archive stored as an entry inside a zip. Each archive holds a
 * levels directory and levels/one.txt, and the tests read that file back from the destination.
 */
package com.braravio.tech;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SevenZipTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The directory entry is written before the file entry, so extraction has to create the nested
     * path for levels/one.txt.
     */
    private File archive() throws Exception {
        File file = tmp.newFile("data.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            out.putArchiveEntry(out.createArchiveEntry(tmp.newFolder("levels"), "levels"));
            // A directory entry has no data, so it is closed at once.
            out.closeArchiveEntry();
            File level = tmp.newFile("one.txt");
            Files.write(level.toPath(), "level one".getBytes(StandardCharsets.UTF_8));
            out.putArchiveEntry(out.createArchiveEntry(level, "levels/one.txt"));
            // The entry's bytes are written explicitly, because createArchiveEntry copies only the
            // file's metadata.
            out.write(Files.readAllBytes(level.toPath()));
            out.closeArchiveEntry();
        }
        return file;
    }

    private static String read(File dest) throws Exception {
        return new String(Files.readAllBytes(new File(dest, "levels/one.txt").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void decompressesAnArchive() throws Exception {
        File dest = tmp.newFolder("out");
        // The third argument is passed as null and the archive is still unpacked.
        SevenZip.Decompress(archive().getPath(), dest.getPath(), null);
        assertEquals("level one", read(dest));
    }

    @Test
    public void decompressesAnArchiveInsideAZip() throws Exception {
        File zip = tmp.newFile("assets.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The 7z sits at a nested entry path, and DecompressFromZip is given that exact entry
            // name to find it.
            out.putNextEntry(new ZipEntry("assets/data.7z"));
            out.write(Files.readAllBytes(archive().toPath()));
            out.closeEntry();
        }
        File dest = tmp.newFolder("out");
        SevenZip.DecompressFromZip(zip.getPath(), "assets/data.7z", dest.getPath(), null);
        assertEquals("level one", read(dest));
    }
}
