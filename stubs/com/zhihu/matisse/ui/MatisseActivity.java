// Stand-in for Matisse 0.5.3-beta (com.zhihu.matisse), written from the app's callers.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: it opens the system's document picker for the chosen types (with the camera
 * offered beside it when capture is on), keeps at most maxSelectable items that every filter
 * accepts, and returns their uris and local file paths.
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_PICK = 1;
    private File captureFile;
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.orientation != -1) setRequestedOrientation(spec.orientation);
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("capture_uri");
            String path = savedInstanceState.getString("capture_path");
            captureFile = path != null ? new File(path) : null;
            return;
        }
        List<String> types = new ArrayList<>();
        for (MimeType t : spec.mimeTypes) types.add(t.toString());
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(types.size() == 1 ? types.get(0) : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);
        Intent start = pick;
        if (spec.capture && spec.captureStrategy != null) {
            try {
                // The isPublic flag of the capture strategy is ignored here: the photo always goes
                // to the app's own pictures folder, whereas Matisse saves it in the public
                // pictures folder when isPublic is true.
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                captureFile = new File(dir != null ? dir : getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                captureUri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                start = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            } catch (IllegalArgumentException e) {
                captureFile = null;
                captureUri = null;
            }
        }
        startActivityForResult(start, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capture_uri", captureUri);
        if (captureFile != null) outState.putString("capture_path", captureFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data != null ? data.getClipData() : null;
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) picked.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            picked.add(data.getData());
        }
        SelectionSpec spec = SelectionSpec.getInstance();
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        if (picked.isEmpty() && captureFile != null && captureFile.exists()) {
            uris.add(captureUri);
            paths.add(captureFile.getPath());
        }
        for (Uri uri : picked) {
            // Picks past maxSelectable are dropped silently here, whereas Matisse's grid refuses
            // the extra tap and tells the user the limit.
            if (uris.size() >= spec.maxSelectable) break;
            Item item = new Item(uri, getContentResolver().getType(uri), size(uri));
            IncapableCause cause = null;
            // Filters run here only after the system picker returns, and a refused item is left
            // out of the result, whereas Matisse checks each item as the user taps it in its grid.
            for (Filter f : spec.filters) {
                cause = f.filter(this, item);
                if (cause != null) break;
            }
            if (cause != null) {
                IncapableCause.handleCause(this, cause);
                continue;
            }
            uris.add(uri);
            // Matisse gives the item's own path from the media store, but this stub copies content
            // uris into the cache folder, so the path is null when the copy fails.
            paths.add(localPath(uri));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }

    private long size(Uri uri) {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath()).length();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) return c.getLong(0);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /** A file path for the item: its own for a file uri, else a copy in the cache folder. */
    private String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = uri.getLastPathSegment();
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "item" : name.replaceAll("[^\\w.-]", "_")));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
