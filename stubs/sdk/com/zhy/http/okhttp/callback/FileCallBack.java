// Stand-in for okhttputils (com.zhy:okhttputils) FileCallBack: saves the response body to a file, reporting progress.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
	private final String destFileDir;
	private final String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response, final int id) throws Exception {
		File dir = new File(destFileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, destFileName);
		final long total = response.body().contentLength();
		long done = 0;
		byte[] buf = new byte[8192];
		try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				final long sofar = done;
				OkHttpUtils.getInstance().post(new Runnable() {
					@Override
					public void run() {
						inProgress(total > 0 ? sofar * 1.0f / total : 0f, total, id);
					}
				});
			}
			out.flush();
		}
		return file;
	}
}
