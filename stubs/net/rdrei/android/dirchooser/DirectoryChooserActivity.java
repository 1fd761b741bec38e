// Stand-in for the DirectoryChooser library's net.rdrei.android.dirchooser.DirectoryChooserActivity:
// a plain list of the current folder's subfolders (".." goes up), starting at external storage,
// and an OK button that returns the current folder as the extra "selected_dir" with result code 1.
// Back cancels.
package net.rdrei.android.dirchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryChooserActivity extends Activity {
    public static final String EXTRA_CONFIG = "config";
    public static final String RESULT_SELECTED_DIR = "selected_dir";
    public static final int RESULT_CODE_DIR_SELECTED = 1;

    File currentDir;
    final List<File> entries = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DirectoryChooserConfig config = (DirectoryChooserConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (config != null) {
            // The library uses this name as the default name for a new folder its chooser can
            // create; here it only becomes the window title, and no folder can be created.
            setTitle(config.newDirectoryName);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        root.addView(pathView);
        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                // Returns whatever folder is on screen without checking that it can be written,
                // whatever allowReadOnlyDirectory says.
                result.putExtra(RESULT_SELECTED_DIR, currentDir.getAbsolutePath());
                setResult(RESULT_CODE_DIR_SELECTED, result);
                finish();
            }
        });
        root.addView(okButton);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDir(entries.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        showDir(Environment.getExternalStorageDirectory());
    }

    void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        adapter.clear();
        File parent = dir.getParentFile();
        if (parent != null) {
            entries.add(parent);
            adapter.add("..");
        }
        List<File> subDirs = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    subDirs.add(file);
                }
            }
        }
        Collections.sort(subDirs);
        for (File subDir : subDirs) {
            entries.add(subDir);
            adapter.add(subDir.getName());
        }
        adapter.notifyDataSetChanged();
    }
}
