/*
 * Turns a delete choice on a hidden photo folder into a confirmation dialog. It closes the option
 * dialog, builds a second one and gives each button its own handler. On confirm it removes
 * everything inside the folder at the stored grid position, then the folder itself, then has the
 * fragment rebuild its list through loadFolders.
 */
package app.listener;

import android.view.View;

import com.melroVex.mediaLocker.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

public class FolderDeleteListener implements View.OnClickListener {

    public final HiddenPhotoFolderFragment fragment;
    public final MaterialDialog dialog;
    public final int position;

    public FolderDeleteListener(HiddenPhotoFolderFragment fragment, MaterialDialog dialog, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        String title = fragment.getResources().getString(R.string.confirm);
        String message = fragment.getResources().getString(R.string.are_u_sure);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getActivity());
        builder.title(title);
        builder.content(message);
        builder.positiveText(fragment.getResources().getString(R.string.ok));
        builder.negativeText(fragment.getResources().getString(R.string.cancel));
        builder.titleColorRes(R.color.primary);
        builder.backgroundColorRes(android.R.color.white);
        builder.positiveColorRes(R.color.primary);
        builder.negativeColorRes(android.R.color.black);
        builder.contentColorRes(R.color.primaryDark);
        final MaterialDialog build = builder.build();

        // Setting a listener directly on the button replaces the dialog's own handling of that
        // click, so each handler cancels the dialog itself.
        build.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                build.cancel();

                // The path is read from fragment.folders when confirm is pressed, so position must
                // still index the same entry as when the menu opened.
                String path = fragment.folders.get(position).path;
        System.out.println("path : "+path);
        File file = new File(path);
        File[] chFiles = file.listFiles();
        for (File chFile : chFiles) {
            if (chFile.exists()) {
                deleteWithContents(chFile);
            }
        }
        // The folder goes last, once its contents are gone; loadFolders then rebuilds the grid
        // without it.
        if (file.exists()) {
            file.delete();
        }
                fragment.loadFolders();
            }
                     });

         build.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View view) {
                 build.cancel();

             }
         });
        build.show();
    }

    /**
     * Deletes file, and first everything in it when it is a folder, since File.delete removes a
     * folder only once it is empty. Folder names may hold "/", so a folder can hold folders.
     */
    public static void deleteWithContents(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteWithContents(child);
            }
        }
        // Example: for A holding B/x.jpg the calls delete x.jpg, then B, then A; a plain file has
        // null children and is simply deleted.
        file.delete();
    }
}
