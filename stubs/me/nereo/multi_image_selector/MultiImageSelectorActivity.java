// Small stand-in for the image-selector library, written for this app: one picture is picked through
// the system's picker, copied to a file of the app's and returned in the "select_result" list.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras of the starting intent, such as a count or mode, are ignored here.
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Each pick overwrites this same file, so an earlier result path then holds the newer
            // picture.
            File file = new File(getFilesDir(), "selected.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ArrayList<String> result = new ArrayList<>();
                result.add(file.getPath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
