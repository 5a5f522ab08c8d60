/*
 * Part of the host that runs the app (stubs/host), not of the app: the phone's download service.
 * Robolectric's answers 0 for the sizes the app reads with getInt; this one saves the file where the
 * request says and reports it complete, or failed, with nothing saved and no size, when the file
 * cannot be had.
 */
package apphost;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class PhoneDownloads extends ShadowDownloadManager {

    private long size = -1;
    private int status;

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        ShadowRequest shadow = Shadow.extract(request);
        File to = new File(shadow.getDestination().getPath());
        to.getParentFile().mkdirs();
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            size = Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            status = DownloadManager.STATUS_SUCCESSFUL;
            System.out.println("-> downloaded " + size + " bytes to " + to);
        } catch (Exception e) {
            size = -1;
            status = DownloadManager.STATUS_FAILED;
            System.out.println("-> download failed: " + e);
        }
        return super.enqueue(request);
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                DownloadManager.COLUMN_STATUS});
        cursor.addRow(new Object[]{Math.max(size, 0), size, status});
        return cursor;
    }
}
