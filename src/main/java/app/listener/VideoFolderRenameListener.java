/*
 * Renames a hidden video folder. After closing the option dialog it shows a text-input dialog. For
 * a non-empty entry it renames the folder at the stored position inside the Videos tree picked by
 * the fragment's fakeMode value, then rebuilds the fragment's list.
 */
package app.listener;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.View;

import com.melroVex.mediaLocker.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

public class VideoFolderRenameListener implements View.OnClickListener {

    public final HiddenVideoFolderFragment fragment;
    public final MaterialDialog dialog;
    public final int position;

    public VideoFolderRenameListener(HiddenVideoFolderFragment fragment, MaterialDialog dialog, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        dialog.cancel();


        MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getActivity());
        builder.title(fragment.getResources().getString(R.string.rename));
        builder.positiveText(R.string.ok);
        builder.negativeText(android.R.string.cancel);
        builder.positiveColorRes(R.color.primary);
        builder.negativeColorRes(android.R.color.black);
        builder.titleColor(fragment.getResources().getColor(R.color.primary));
        builder.contentColorRes(R.color.primaryDark);
        builder.widgetColorRes(R.color.primary);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        builder.input(R.string.new_folder_name, R.string.empty, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog inputDialog, CharSequence charSequence) {
                        // Null or empty input leaves the disk and the list untouched.
                        if (charSequence != null && charSequence.length() > 0) {
                            // The current name comes from the fragment's folders at input time, so
                            // position must still match the folder the menu was opened on.
                            String fileToRename = fragment.folders.get(position).name;
                            File file1;
                            File file2;
                            // "true1" selects .SafeBoxfake/Videos and any other value selects
                            // .SafeBox1/Videos; fakeMode and currentDir must already be set on the
                            // fragment.
                            if(fragment.fakeMode.equals("true1")) {
                                file1 = new File(fragment.currentDir.toString() + "/.SafeBoxfake/Videos" + java.io.File.separator + fileToRename);
                                 file2 = new File(fragment.currentDir.toString() + "/.SafeBoxfake/Videos" + java.io.File.separator + charSequence);

                            }
                            else{
                                file1 = new File(fragment.currentDir.toString() + "/.SafeBox1/Videos" + java.io.File.separator + fileToRename);
                                // Old and new paths differ only in the last part; e.g. Clips
                                // renamed to Holiday becomes <root>/.SafeBox1/Videos/Holiday.
                                file2 = new File(fragment.currentDir.toString() + "/.SafeBox1/Videos" + java.io.File.separator + charSequence);

                            }
                            // A false result is only printed; loadFolders runs either way, so the
                            // grid shows what is actually on disk.
                            boolean isSuccess = file1.renameTo(file2);
                            System.out.println("Is Rename Directory Successfull : " + isSuccess);
                            fragment.loadFolders();
                        }
                    }
                });
        builder.show();
    }
}
