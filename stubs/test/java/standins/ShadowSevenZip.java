/*
 * Stand-in for the engine's native decompression behind com.braravio.tech.SevenZip: a Robolectric
 * shadow that extracts 7z archives with commons-compress (and xz for LZMA). The delegate is not used.
 */
package standins;

import com.braravio.tech.SevenZip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SevenZip.class)
public class ShadowSevenZip {

    @Implementation
    protected static void Decompress(String srcPath, String destPath, Object delegate) throws IOException {
        try (SevenZFile archive = SevenZFile.builder().setFile(srcPath).get()) {
            extract(archive, destPath);
        }
    }

    @Implementation
    protected static void DecompressFromZip(String srcZipPath, String zipEntry, String destPath, Object delegate)
            throws IOException {
        byte[] data;
        try (ZipFile zip = new ZipFile(srcZipPath); InputStream in = zip.getInputStream(zip.getEntry(zipEntry))) {
            data = in.readAllBytes();
        }
        try (SevenZFile archive = SevenZFile.builder().setSeekableByteChannel(new SeekableInMemoryByteChannel(data)).get()) {
            extract(archive, destPath);
        }
    }

    private static void extract(SevenZFile archive, String destPath) throws IOException {
        for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null; ) {
            File file = new File(destPath, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = archive.getInputStream(entry)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
