/*
 * Crawls the camera's web listing of numbered DCIM media folders, starting at 100MEDIA, and adds
 * each listed file to shared application lists. Names containing _thm go to the preview list and
 * other names go to the main list, and a name already in its list is not added again. The shared
 * isReadFinish flag is cleared when the thread is constructed. It is set when the walk stops,
 * which happens on a null stream or when a folder can't be opened or read.
 */
package com.norveto.sport.magicam.parseconfig;

import android.util.Log;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.bean.FileContent;
import com.norveto.sport.magicam.utils.Constants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DownLoadFileThread extends Thread {
	private File file = null;
	private URL url = null;
	private FileWriter fw = null;
	private String TAG = "DownLoadFileThread";

	public DownLoadFileThread() {
		AeeApplication.getInstance().isReadFinish = false;
	}

	@Override
	public void run() {
		Log.d(TAG, " DownLoadFileThread start ...... ");
		String dcimUrl = "http://" + Constants.HOST + "/DCIM/";
		int i = 100;
		String imageUrl = "MEDIA/";
		List<FileContent> fileslist = AeeApplication.getInstance().fileslist;
		List<FileContent> preFileslist = AeeApplication.getInstance().preFileslist;
		try {
			String folderUrl;
			// walks the numbered media folders until one can no longer be read
			while (true) {
				folderUrl = dcimUrl + i + imageUrl;
				url = new URL(folderUrl);
				URLConnection httpConn = url.openConnection();
				InputStream in = httpConn.getInputStream();
				if (in == null) {
					AeeApplication.getInstance().isReadFinish = true;
					return;
				}
				// This stream only probes that the folder opens; jsoup then fetches the page
				// itself with a POST.
				in.close();
				HttpConnection connect = (HttpConnection) HttpConnection.connect(url);
				connect.timeout(60 * 1000);
				Document doc = connect.post();
				// td:gt(1) matches every cell from the third onward in each row, so one row can
				// match several times; the name checks below stop repeats, and the first match
				// overall is skipped.
				Elements cells = doc.select("table tr td:gt(1)");
				int ii = 0;
				for (Element e : cells) {
					if (ii == 0) {
						ii++;
						continue;
					}
					// Files ending in .thm are ignored; the name comes from the row's link text
					// and the size from its third cell.
					if (!e.parent().select("td a").text().toLowerCase()
							.endsWith(".thm")) {
						FileContent fc = new FileContent();
						fc.setUrl(url.toString());
						fc.setDown(AeeApplication.getStr(R.string.downLoad));
						fc.setName(e.parent().select("td a").text());
						fc.setSize(e.parent().select("td:eq(2)").text());
						boolean isNew = true;
						if (e.parent().select("td a").text().contains("_thm")) {
							for(FileContent listed:preFileslist){
								if(listed.getName().equals(fc.getName())){
									isNew = false;
									break;
								}
							}
							if(isNew){
								preFileslist.add(fc);
							}
							
						} else {
							for(FileContent listed:fileslist){
								if(listed.getName().equals(fc.getName())){
									isNew = false;
									break;
								}
							}
							if(isNew){
								fileslist.add(fc);
							}
						}
					}
				}
				i++;
			}
		} catch (MalformedURLException e1) {
			AeeApplication.getInstance().isReadFinish = true;
		} catch (IOException e) {
			AeeApplication.getInstance().isReadFinish = true;
		}

	}
}
