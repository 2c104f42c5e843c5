package app.listener;

import android.view.View;

import com.melroVex.mediaLocker.R;

import d.b.a.b_2;
import d.b.a.g;

import java.io.File;

/**
 * Handles the positive button of the folder long-press dialog by asking for confirmation before
 * deleting the folder at position.
 */
public class FolderDeleteListener implements View.OnClickListener {

    public final HiddenPhotoFolderFragment fragment;
    public final g dialog;
    public final int position;

    public FolderDeleteListener(HiddenPhotoFolderFragment fragment, g dialog, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The choice dialog closes before the confirmation opens, so only one dialog is on screen.
        dialog.cancel();
        String msg = fragment.getResources().getString(R.string.confirm);
        String msg1 = fragment.getResources().getString(R.string.are_u_sure);
        g.a_2 builder = new g.a_2(fragment.getActivity());
        builder.b = msg;
        builder.a(msg1);
        builder.m = fragment.getResources().getString(R.string.ok);
        builder.o = fragment.getResources().getString(R.string.cancel);
        builder.c(R.color.primary);
        builder.a(android.R.color.white);
        builder.f(R.color.primary);
        builder.d(android.R.color.black);
        builder.b(R.color.primaryDark);
        final g build = new g(builder);

        build.a(b_2.POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                build.cancel();

                // The path is looked up only once the user confirms, so it reflects the folders
                // list at that moment.
                String path = fragment.folders.get(position).path;
        System.out.println("path : "+path);
        File file = new File(path);
        File[] chFiles = file.listFiles();
        // Contents are removed before the folder because File.delete removes a directory only once
        // it is empty.
        for (File chFile : chFiles) {
            if (chFile.exists()) {
                chFile.delete();
            }
        }
        if (file.exists()) {
            file.delete();
        }
                // Reloading rebuilds the grid without the deleted entry.
                fragment.loadFolders();
            }
                     });

         build.a(b_2.NEGATIVE).setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View arg0) {
                 build.cancel();

             }
         });
        build.show();
    }
}
