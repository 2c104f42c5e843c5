/*
 * Recursively writes a folder tree into an open ZipOutputStream; the method never closes the
 * stream, so the caller opens it before the call and closes it after.
 */
package compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Adds every file under dir to out, named by its path relative to root, e.g. root "/sdcard" and
     * file "/sdcard/.SafeBox1/Photos/a.jpg" give ".SafeBox1/Photos/a.jpg". A "pvlockerBackup" folder,
     * where SettingsFragment writes the archive, is left out, so the zip never reads itself.
     */
    public static void zipDirectory(File root, File dir, ZipOutputStream out) throws IOException {
        File[] files = dir.listFiles();
        // An unreadable folder adds nothing instead of failing.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().equals("pvlockerBackup")) {
                    zipDirectory(root, file, out);
                }
                continue;
            }
            // The +1 drops the separator after root, so dir must lie under root; only files get
            // entries, so empty folders are not stored.
            String name = file.getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
            out.putNextEntry(new ZipEntry(name));
            try (FileInputStream in = new FileInputStream(file)) {
                int read;
                // read returns -1 at the end of the file, which ends the loop; one buffer serves
                // all files of this call.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            out.closeEntry();
        }
    }
}
