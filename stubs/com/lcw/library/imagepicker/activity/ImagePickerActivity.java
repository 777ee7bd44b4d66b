// Stand-in for ImagePicker (com.lcw.library.imagepicker), which no registry serves.
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.lcw.library.imagepicker.ImagePicker;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Started by ImagePicker.start with the title, the MIME type and the most files to pick as
 * extras. Lets the system's document picker choose the files, copies each into the cache folder and
 * returns their paths under ImagePicker.EXTRA_SELECT_IMAGES.
 */
public class ImagePickerActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        // Unlike the library, which lists the device's media in its own grid, this stub asks the
        // system picker through ACTION_GET_CONTENT; that picker sets no limit on how many files
        // are chosen, so picks beyond maxCount are dropped below.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(getIntent().getStringExtra("mimeType"))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount() > 1);
        startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra("title")), PICK);
    }

    private int maxCount() {
        return getIntent().getIntExtra("maxCount", 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int max = maxCount();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && paths.size() < max; i++) {
                    addPath(paths, data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addPath(paths, data.getData());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths));
        }
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + paths.size());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            paths.add(file.getAbsolutePath());
        } catch (Exception ignored) {
        }
    }
}
