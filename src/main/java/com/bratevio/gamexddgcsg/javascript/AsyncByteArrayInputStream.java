/*
 * Fills a byte stream lazily with a game resource. The stream is created over a placeholder
 * buffer, and the first bulk read downloads resourceIP plus shortUrl, swaps the result in as the
 * stream's content, stores it under ResManager.resPath and records updateVersion for it. When the
 * download returns nothing, the stored or bundled favicon is served instead and nothing is cached.
 * Reads are synchronized, so only one caller performs the download.
 */
package com.bratevio.gamexddgcsg.javascript;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class AsyncByteArrayInputStream extends ByteArrayInputStream  {

    /**
     * Both fields must be set before the first bulk read; shortUrl is resolved against both
     * resourceIP and resPath.
     */
    public String shortUrl;
    public String updateVersion;

    private boolean isOk = false;

    private int allSize = 0;


    public AsyncByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    @Override
    public synchronized int read() {
        return super.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) {
        if(!this.isOk) {
            byte[] data;
            String url = Global.resourceIP+shortUrl;
            Object[] result = new Object[1];
            ResManager.loadFile(url,result);
            data = (byte[]) result[0];
            if (data == null || data.length == 0) {
                // count is reset together with buf because ByteArrayInputStream only returns bytes
                // below count.
                this.buf = ResManager.getRes("/favicon.ico");//下载失败时返回本地的默认资源
                this.count = this.buf.length;
                this.isOk = true;
                return super.read(b, off, len);
            }
            this.buf = data;
            this.count = this.buf.length;
            // 缓存到本地并记录版本
            File cacheFile = new File(ResManager.resPath+"/"+shortUrl);
            // The canonical-path check keeps a shortUrl containing .. segments from writing
            // outside resPath. Such a file is still served, but it is neither cached nor
            // versioned.
            if (isInsideResPath(cacheFile)) {
                FileUtils.writeFile(cacheFile, data);
                VersionManager.updateVersion(shortUrl, updateVersion);
            }
            this.isOk = true;

        }
        return super.read(b, off, len);           
    }

    private static boolean isInsideResPath(File file) {
        try {
            String base = new File(ResManager.resPath + "/").getCanonicalPath();
            // The trailing separator keeps a sibling folder such as res2 from passing the prefix
            // test for res.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


}
