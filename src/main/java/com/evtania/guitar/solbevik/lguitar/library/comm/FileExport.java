/*
 * Shows a folder browser over external storage that lists subfolders and only those files whose
 * extension is in fileListString. onCreate opens the folder saved under "filePath" in
 * "fileSetting", or the storage root when that folder is gone, and wires an up button and a root
 * button to init. Each init rebuilds the sorted rows, stores the folder in currentPath and in the
 * preferences, and shows it in pathView. Tapping a row opens a folder through init or hands a file
 * path to clickProess.
 */
package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.guitar.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileExport extends Activity {
	private TextView pathView;
	private String currentPath;
	private SharedPreferences settings;
	public String[] fileListString = { ".gp3",".gp4",".gp5", ".mp3" };
	private String savedPath = "";
	private List<Item> items = new ArrayList<FileExport.Item>();

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills windowsHW's static screen sizes on first use; the returned instance is not needed
        // here.
        windowsHW.getInstance(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.o);
        settings = getSharedPreferences("fileSetting", MODE_PRIVATE);
        savedPath = settings.getString("filePath", "");
        pathView=(TextView) findViewById(R.id.af);

		File rootPath = Environment.getExternalStorageDirectory();
		File savedFile = new File(savedPath);

		if(!savedFile.exists())
			savedFile = new File(rootPath.getAbsolutePath());

		((Button) findViewById(R.id.ah))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = pathView.getText().toString();
						// Goes up one level by cutting the path text at its last slash, e.g.
						// "/storage/emulated/0" becomes "/storage/emulated"; when the only slash
						// is at the start, as in "/mnt", nothing happens.
						int lastSlash = path.lastIndexOf("/");
						if (lastSlash == 0)
							;
						else {
							String subPath = path.substring(0, lastSlash);
							File f = new File(subPath);
							init(f);
						}
					}
				});
		((Button) findViewById(R.id.ag))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						File rootPath = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath());
						init(rootPath);

					}
				});
		init(savedFile);
	}
	/**
	 * Lists path and redraws every row; when external storage is not mounted it returns without
	 * touching the rows, currentPath or the saved path.
	 */
	public void init(File path) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			items.clear();
			String[]list = path.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					int i;
					boolean flag = true;
					// A file name with a dot after its first character is kept only if its extension
					// matches exactly, case included. Folders, and names without such a dot such as
					// ".nomedia", are always kept.
					if(name.lastIndexOf('.')>0 && !new File(dir, name).isDirectory()){
						i = name.lastIndexOf('.');
						String extension = name.substring(i);
						flag=false;
						for (int j = 0; j < fileListString.length; j++) {
							if (extension.equals(fileListString[j]))
								flag=true;
						}
					}else{
						final File sel = new File(dir, name);
						flag = true;
					}
					return (flag);
				}
			});
			// 无法读取的目录按空目录处理
			if (list == null)
				list = new String[0];

			File file;

			for (int i = 0; i < list.length; i++) {
				file = new File(path, list[i]);
				boolean readable = true;
				int icon = R.drawable.j;
				readable = file.canRead();
				if (!file.isDirectory()) {
					// Files whose extension is in fileListString get icon k; folders and other
					// kept names such as ".nomedia" keep icon j.
					int dot = file.getAbsolutePath().lastIndexOf('.');
					String extension = dot >= 0 ? file.getAbsolutePath().substring(dot) : "";
					for (int j = 0; j < fileListString.length; j++) {
						if (extension.equals(fileListString[j])) {
							icon = R.drawable.k;
						}
					}
				}
				items.add(i, new Item(list[i], icon, readable));
			}
			// 处理空目录的情况
			if (items.size() == 0) {
				// An empty or unreadable folder shows one placeholder row with icon -1, so the
				// list is never blank.
				items.add(0, new Item("\u00fb\ufffd\ufffd\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd", -1, true));
			} else
				Collections.sort(items, new ItemFileNameComparator());

			LinearLayout floatLayout = (LinearLayout) findViewById(R.id.ae);//文件目录的布局
			floatLayout.removeAllViews();
			for (int i = 0; i < items.size(); i++) {
				View vi = getLayoutInflater().inflate(R.layout.p, null);//文件目录里的每一个内容
				floatLayout.addView(vi);
				final TextView item_text = (TextView) vi.findViewById(R.id.aj);//文件名称
				item_text.setText(items.get(i).name);
				final ImageView item_icon = (ImageView) vi.findViewById(R.id.ai);//文件图标
				item_icon.setImageResource(items.get(i).icon);
				final LinearLayout item_layout = (LinearLayout) vi
						.findViewById(R.id.cw);//文件的区域
				final int index = i;
				item_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The concatenation calls Item.toString, so this is the folder plus the
						// row's name; currentPath is read at click time, after init has set it
						// below.
						String clickedPath = currentPath + "/" + items.get(index);
						try {
							File file = new File(clickedPath);
							if (file.isDirectory())
								init(file);
							else {
								clickProess(clickedPath);
							}
							item_layout.setBackgroundColor(android.graphics.Color.rgb(113,145,192));
							item_text.setTextColor(android.graphics.Color.WHITE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			// Set only after the rows are built, and saved so the next onCreate reopens this
			// folder.
			currentPath = path.getPath();
			settings.edit().putString("filePath", currentPath).commit();
			pathView.setText(path.getPath());
		}
	}

	/**
	 * Orders rows by name ignoring case, with folders and files mixed, e.g. "A" sorts before
	 * "b.gp5".
	 */
	private class ItemFileNameComparator implements Comparator {
		public int compare(Object lhs, Object rhs) {

			return compareItems((Item) lhs, (Item) rhs);
		}

		public int compareItems(Item object1, Item object2) {
			String name1 = object1.name;
			String name2 = object2.name;
			return name1.toLowerCase().compareTo(name2.toLowerCase());
		}
	}

	private class Item {
		// 指定文件夹名称
		public String name;
		// 指定图标
		public int icon;

		public Item(String name, Integer icon, boolean readable) {
			this.name = name;
			this.icon = icon;
		}

		public String toString() {
			return name;
		}

	}
	/**
	 * Called with the full path of a tapped file; this class does nothing with it.
	 */
	public void clickProess(String  path){
	}
}
