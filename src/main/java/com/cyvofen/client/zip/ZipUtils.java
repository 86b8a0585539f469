/*
 * Extracts and builds ZIP archives. All instance unzip overloads lead to unzip(File, File,
 * boolean, ZipListener), which stores the listener in the inherited field and streams entries
 * through extractEntries. It checks each target path with checkInsideDir, writes files in 1 KB
 * chunks, and checks isCancelled between entries and chunks before it optionally deletes the
 * source. The static helpers work on ZipFile instead: zip and addToZip write files and folders
 * recursively, and extractZip and extractMatching copy entries out with re-decoded names.
 * listEntries, getEntryName and getEntryComment apply the opposite charset conversion.
 */
package com.cyvofen.client.zip;

import com.cyvofen.client.framework.compress.ZipListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils extends ZipTask {

    /**
     * One mebibyte. The static methods use it both as the buffered stream size and as the copy
     * array size, so each copy allocates 1,048,576 bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * Removed from the archive's file name to derive the default extraction folder in unzip(File,
     * boolean, ZipListener).
     */
    public final String extension =  ".zip";

    /**
     * Read size for the instance unzip path. writeEntry asks for at most this many bytes per read,
     * so isCancelled is checked after every read of up to 1,024 bytes.
     */
    private final int chunkSize =  1024;

    /**
     * Overloads without deleteSource pass true, so the archive file is deleted after an extraction
     * that was not cancelled.
     */
    public String unzip(String source, ZipListener listener) throws Exception {
       return unzip(source, true, listener);
    }

    public String unzip(String source, boolean deleteSource, ZipListener listener) throws Exception {
        return unzip(new File(source), deleteSource,   listener);
    }

    public String unzip(File source, ZipListener listener) throws Exception {
       return unzip(source, true, listener);
    }

    public String unzip(File source, boolean deleteSource,  ZipListener listener) throws Exception {
        String sourcePath = source.getPath();
        // Every occurrence of ".zip" in the file name is removed, not only the suffix. So
        // "/a/b.zip" becomes "/a/b", and "/x.zip.d/b.zip" becomes "/x.zip.d/b".
        int nameStart = sourcePath.lastIndexOf(File.separatorChar) + 1;
        String destPath = sourcePath.substring(0, nameStart) + sourcePath.substring(nameStart).replace(extension, "");
        return unzip(source, destPath, deleteSource, listener);
    }

    public String unzip(File source, File dest, ZipListener listener) throws Exception {
        return unzip(source, dest, true, listener);
    }

    public String unzip(File source, File dest, boolean deleteSource, ZipListener listener)
            throws Exception {
        // The listener is assigned to the inherited field before any entry is read, and it is
        // replaced on every call.
        this.listener = listener;
        CheckedInputStream checksum = new CheckedInputStream(new FileInputStream(source), new CRC32());
        // Closing the ZipInputStream in the finally block also closes the CheckedInputStream and
        // FileInputStream beneath it, even when extraction throws.
        ZipInputStream zis = new ZipInputStream(checksum);

        try {
            extractEntries(dest, zis);
        } finally {
            zis.close();
        }

        // A cancelled run keeps the source file. An exception from extractEntries skips this step,
        // and the method returns nothing in that case.
        if (deleteSource && !isCancelled()) {
            source.delete();
        }
        return dest.getAbsolutePath();
    }

    public String unzip(File source, String destPath, ZipListener listener) throws Exception {
        return unzip(source, destPath, true, listener);
    }

    public String unzip(File source, String destPath, boolean deleteSource, ZipListener listener) throws Exception {
        File dest = new File(destPath);
        return unzip(source, dest, deleteSource, listener);
    }

    public String unzip(String sourcePath, String destPath, ZipListener listener) throws Exception {
        return unzip(sourcePath, destPath, true, listener);
    }

    public String unzip(String sourcePath, String destPath, boolean deleteSource, ZipListener listener) throws Exception {
        File source = new File(sourcePath);
        return unzip(source, destPath,deleteSource,  listener);
    }

    /**
     * Reads entries in stream order until getNextEntry returns null. A cancellation seen at the
     * top of an iteration returns at once, and later entries are not written.
     */
    private void extractEntries(File dest, ZipInputStream zis) throws Exception {
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
            if (isCancelled()) return;

            // The entry name is appended raw, so a name with ../ segments produces a path that
            // checkInsideDir has to reject before anything is created for it.
            String filePath = dest.getPath() + File.separator + ze.getName();
            File file = new File(filePath);
            // Runs before mkdirsParent and the write. An entry such as ../../x throws ZipException
            // with nothing created for it, while files from earlier entries stay on disk.
            checkInsideDir(dest, file);

            mkdirsParent(file);

            // Directory entries only create the folder. File entries already got their parent
            // folders from mkdirsParent above.
            if (ze.isDirectory()) {
                file.mkdirs();
            } else {
                writeEntry(file, zis);
            }

            // Skips any unread rest of the entry, including after writeEntry stopped on
            // cancellation, so the next getNextEntry starts at the following header.
            zis.closeEntry();
        }
    }

    /**
     * Creates missing ancestors top-down by recursing to the nearest existing folder and calling
     * mkdir on the way back. Example: with only dest present, dest/a/b/c.txt recurses to dest/a,
     * whose parent exists; it makes dest/a, then returns and makes dest/a/b.
     */
    private void mkdirsParent(File file) {
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            mkdirsParent(parentFile);
            parentFile.mkdir();
        }
    }

    private static void checkInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve . and .. segments and symbolic links, so the comparison sees
        // where the file would really end up.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps out siblings that share a prefix. For dir /data/out the
        // prefix is /data/out/, so /data/output/x fails and /data/out/x passes. The folder itself
        // passes through the equals test.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
            throw new ZipException("Entry is outside of the target directory: " + file.getPath());
        }
    }

    /**
     * Copies the current entry's data. On cancellation the chunk just read is dropped and the file
     * keeps only the chunks written before it, and the finally block still closes the file.
     */
    private void writeEntry(File file, ZipInputStream zis) throws Exception {
        BufferedOutputStream bufferOut = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte[] buffer = new byte[chunkSize];
            int read;
            while ((read = zis.read(buffer, 0, chunkSize)) != -1) {
                if (isCancelled()) break;
                bufferOut.write(buffer, 0, read);
            }
        } finally {
            bufferOut.close();
        }
    }
    /**
     * 压缩文件列表到指定的文件
     *
     * @param files
     *            需要压缩的文件列表
     * @param zipPath
     *            压缩后的文件路径
     */
    public static void zip(Collection<File> files, File zipPath) throws IOException
    {
        // Each file in the collection becomes a top-level entry under its own name, and folders
        // add their contents beneath that name. Closing in the finally block finishes the archive
        // and writes its central directory.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath),BUFFER_SIZE));

        try {
            for (File file : files)
            {
                addToZip(file, zos, "");
            }
        } finally {
            zos.close();
        }
    }
    /**
     * 压缩文件列表到指定的路径（包括指定文件名）
	 * 
     * @param files
     *            需要压缩文件列表
	 * @param zipPath
     *            准备保存的压缩后的文件路径
	 * @param zipComment
     *            为压缩文件添加注释信息
     * @throws IOException
     *             发生输入，输出异常
     */
    public static void zip(Collection<File> files, File zipPath,String zipComment) throws IOException
        {
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath), BUFFER_SIZE));
		
        try {
        for (File file : files)
        {
            addToZip(file, zos, "");
        }
		// The archive comment is set after all entries and is written when close finishes the
		// archive. If adding an entry throws, this line is skipped and the archive closes without
		// a comment.
		zos.setComment(zipComment);
        } finally {
        zos.close();
        }
    }
    /**
	 * 解压zip文件
     * @param zipPath
     *            准备解压的zip文件
     * @param savePath
     *            解压文件的保存路径
	 * @throws ZipException
     *             异常
	 * @throws IOException
     *             异常
     */
    public static void extractZip(File zipPath, String savePath)
        throws ZipException, IOException
        {
		// mkdirs creates the whole save path, including any missing ancestors.
		File parentFolder = new File(savePath);
		if(!parentFolder.exists())
			parentFolder.mkdirs();
		
		ZipFile zipFile = new ZipFile(zipPath);   
		try {
		Enumeration<? extends ZipEntry> entryEnum = zipFile.entries();
		while(entryEnum.hasMoreElements())
		{   
			ZipEntry entry = (ZipEntry)entryEnum.nextElement();   
			// Each entry gets its own stream from the ZipFile, so the directory branch below
			// closes it before moving on.
			InputStream in = zipFile.getInputStream(entry);
			OutputStream out = null;
			
			String filePath = savePath + File.separator + entry.getName();
			// 以 8859_1 取字节后按 GB2312 重新解码文件名
			filePath = new String(filePath.getBytes("8859_1"), "GB2312");
			File file = null;
			file = new File(filePath);
			// The save path goes through the same byte re-decoding as the file path, so both sides
			// of the containment check are in the same form.
			checkInsideDir(new File(new String(savePath.getBytes("8859_1"), "GB2312")), file);
			if(entry.isDirectory())
			{
				in.close();
				file.mkdirs();
				continue;
			}
			// An existing file is left in place here, then truncated and overwritten by the
			// FileOutputStream below.
			if(!file.exists())
			{
				if(!new File(file.getParent()).exists())
				{
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			try {
			byte[] buf1 = new byte[BUFFER_SIZE];
			int len;
			// Copies until read returns -1 at the end of the entry data. Both streams close in the
			// finally block even if a write fails.
			while((len=in.read(buf1))>0)
			{
				out.write(buf1,0,len);
			}
			} finally {
			in.close();
			out.close();
			}
		}
		} finally {
			zipFile.close();
		}
    }
    	
    /**
     * 解压zip文件中，文件名包含自定义字符串的文件到指定的路径，返回解压出的文件列表
     * @param zipPath
     *            准备解压的zip文件
     * @param savePath
     *            解压文件的保存路径
     * @param append
     * 						文件名包含append字符串的文件
     * @throws ZipException
     *             异常
     * @throws IOException
     *             异常
     */
    public static ArrayList<File> extractMatching(File zipPath, String savePath,String append)
            throws ZipException, IOException
    {
        // Works like extractZip, but only for entries whose raw, not re-decoded, name contains
        // append as a case-sensitive substring. An empty append matches every entry. The written
        // files come back in the ZipFile's entry order.
        ArrayList<File> list = new ArrayList<File>();
        File parentFolder = new File(savePath);
        if (!parentFolder.exists()) {
            // mkdir creates only the last level of savePath, unlike the mkdirs in extractZip.
            parentFolder.mkdir();
        }

        ZipFile zipFile = new ZipFile(zipPath);
        try {
        Enumeration<? extends ZipEntry> entryEnum = zipFile.entries();
        while (entryEnum.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry) entryEnum.nextElement();
            if (entry.getName().contains(append))
            {
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = null;

                String filePath = savePath + File.separator + entry.getName();
                // 以 8859_1 取字节后按 GB2312 重新解码文件名
                filePath = new String(filePath.getBytes("8859_1"), "GB2312");
                File file = null;
                file = new File(filePath);
                checkInsideDir(new File(new String(savePath.getBytes("8859_1"), "GB2312")), file);
                // Matching directory entries are created but never added to the returned list.
                if (entry.isDirectory())
                {
                    in.close();
                    file.mkdirs();
                    continue;
                }
                if (!file.exists())
                {
                    if (!new File(file.getParent()).exists())
                    {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                out = new FileOutputStream(file);
                try {
                byte[] buf1 = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buf1)) > 0)
                {
                    out.write(buf1, 0, len);
                }
                } finally {
                in.close();
                out.close();
                }
                // Added only after the copy and both closes finish, so each listed file was
                // written in full by this call.
                list.add(file);
            }
        }
        } finally {
            zipFile.close();
        }
        return list;
    }

    /**
     * 列出zip文件中所有条目名称
	 * 
	 * @param zipPath
     *            需要列出条目的文件路径
     * @return 返回的所有zip文件条目名称列表
     * @throws ZipException
     *             异常
     * @throws IOException
     *             异常
     */
    public static ArrayList<String> listEntries(File zipPath)
            throws ZipException, IOException
    {
        // Returns one name per entry in the ZipFile's entry order, including directory entries,
        // whose names end in /.
        ArrayList<String> entries = new ArrayList<String>();
        ZipFile zipFile = new ZipFile(zipPath);
        try {
        Enumeration<?> entryEnum = zipFile.entries();
        ZipEntry zipEntry = null;
        while (entryEnum.hasMoreElements())
        {
            zipEntry = (ZipEntry) entryEnum.nextElement();
            // The name is converted GB2312 to 8859_1 once, inside getEntryName.
            entries.add(getEntryName(zipEntry));
        }
        } finally {
            zipFile.close();
        }
        return entries;
    }
    /**
	 * 列出zip文件中所有的条目
	 * @param zipPath
     *            文件路径
	 * @return 返回条目的列表
	 * @throws ZipException
     *             异常
	 * @throws IOException
     *             异常
     */
    public static Enumeration<?> getEntries(File zipPath) throws ZipException, IOException
    {
        // The enumeration reads from a ZipFile opened in this call, and no reference to that
        // ZipFile is returned to the caller.
        ZipFile zipFile = new ZipFile(zipPath);
        return zipFile.entries();
    }
    /**
     * 返回zip文件条目名称
	 * 
     * @param entry
     *            zip文件中的一个条目
	 * @return zipEntry的名称
	 * @throws java.io.UnsupportedEncodingException
     *             异常
     */
    public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException{
        // Encodes the name as GB2312 bytes and maps each byte to one ISO-8859-1 character, the
        // opposite direction of the re-decoding in extractZip. An ASCII name such as dir/a.txt
        // comes back unchanged, because both charsets encode ASCII as the same single bytes.
        return new String(entry.getName().getBytes("GB2312"),"8859_1");
    }
	/**
	 * 返回zip文件条目注释内容
	 * 
	 * @param entry
     *            zip文件条目
	 * @return 条目的注释
	 * @throws UnsupportedEncodingException
     *             异常
     */
    public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException
        {
        // Same conversion as getEntryName, applied to the entry comment. getComment returns null
        // for an entry without a comment, and calling getBytes on that null throws
        // NullPointerException.
        return new String(entry.getComment().getBytes("GB2312"),"8859_1");
		}

    /**
     * 把单个文件压缩到指定ZipOutputStream中（递归方法）
	 * 
     * @param zipFile
     *            需要压缩的文件
     * @param zos
     *            指定的ZipOutputStream
	 * @param seperator
     *            上级条目的相对路径
	 * @throws FileNotFoundException
     *             异常
	 * @throws IOException
     *             异常
	 * @throws UnsupportedEncodingException
     *             异常
	 */
    private static void addToZip(File zipFile, ZipOutputStream zos, String seperator)
			throws FileNotFoundException, IOException
	{
        // Builds the path from the parent prefix and adds File.separator only when the trimmed
        // prefix is non-empty. Example: an empty prefix with file docs gives docs, and its child
        // a.txt then gets docs/a.txt where the separator is /.
        String entryName =	seperator + (seperator.trim().length() ==0?"":File.separator)+zipFile.getName();

        // The name is used both as this entry's name and as the parent prefix for its
        // children.

		if(!zipFile.isDirectory())
        {
            // Streams the file into a new entry in BUFFER_SIZE blocks. closeEntry ends that entry
            // before the next putNextEntry starts another.
            byte[] buf = new byte[BUFFER_SIZE];
			int len;
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(zipFile),BUFFER_SIZE);
            zos.putNextEntry(new ZipEntry(entryName));
			while((len = bis.read(buf))!= -1)
            {
				zos.write(buf, 0, len);
			}

			bis.close();
			zos.flush();
			zos.closeEntry();
		}

		else{
            // A folder adds no entry of its own, only its children with its name as their prefix,
            // so an empty folder leaves nothing in the archive.
            File[] files = zipFile.listFiles();
			for(File file : files)
            {
                addToZip(file, zos, entryName);
			}
		}
	}

}
