/*
 * Manages cached score files by id, all kept under CommonConstant's cache dir: page images named
 * id_index_.yp, plus id.yp and id.yp_info. writeFile2 and readFile2 apply a position-based byte
 * shift and its inverse, so data written by one must be read back with the other. Other helpers
 * write buffers to disk, save bitmaps to the system gallery, gunzip byte arrays and convert
 * between strings, streams and digit arrays. isYpExist counts a score as present only when its
 * .yp, .yp_info and first page image all exist.
 */
package com.ralvora.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evtania.util.LogUtil;
import com.evtania.util.MediaUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import lib.tan8.util.CommonConstant;

public class FileUtil {
	private static String tag ;

	 /**
     * 将二进制数据写入到本地文件
     * @param data    二进制数据
     * @param fileName    文件名
     */
    public static void byteToFile(byte[] data, String fileName) throws IOException {

    	OutputStream output = null;

        try {

            // Opens fileName as given, not under the cache dir. The finally block closes the
            // stream even when write throws, and the exception still reaches the caller.
            output = new FileOutputStream(new File(fileName));

            output.write(data);

            output.flush();

        }finally{

            if(output != null)
                output.close();

        }
    }
    
    /**
     * Returns null on any IOException, such as input without a gzip header, so callers must check
     * for null instead of catching an exception.
     */
    public static byte[] gzipUncompress(byte[] compressed){
		ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  byte[] buf = new byte[8192];
		try {
			GZIPInputStream gis = new GZIPInputStream(bais);
			int num = 0;
			while(true){
				// read returns -1 at end of stream. The loop also stops on 0, which with this
				// non-empty buffer happens only at the end.
				num = gis.read(buf);
				if(num > 0){
					baos.write(buf,0,num);
				}else{
					break;
				}
			}
			bais.close();
			gis.close();

		} catch (IOException e) {
			e.printStackTrace();
			return null;			
		}
		return baos.toByteArray();
		
	}
	
	public static String getImageFileName(int ypid , int index){
		// For example, ypid 12 and index 3 give "12_3_.yp". The name with index 0 is the one
		// isYpExist checks.
		return ypid + "_" + index + "_.yp";
	}
	public static boolean imageIsExists(int ypid , int index){
		return new File(CommonConstant.getCacheDir(),getImageFileName(ypid, index)).exists();
	}
  
    public static boolean isFileExists(String fileName){
    	return  new File(CommonConstant.getCacheDir(),fileName).exists(); 	
    }
	
	public static boolean isYpExist(int ypid){
		// All three files must exist; a score with only .yp and .yp_info counts as absent.
		return isFileExists(ypid + ".yp") &&
		       isFileExists(ypid + ".yp_info")&&
		       isFileExists(ypid + "_0_.yp");
	}
    /**
     * 删除曲谱相关文件(.yp,_*.yp,.yp_info)
     * @param ypid
     */
    public static boolean deleteIncompleteYp(int ypid){
    	deleteFile(ypid);
    	    	
    	return true;
    }
    
    /**
     * 根据传进来的ypid找到曲谱图片及保存的yp,yp_info 删除
     * @param ypid
     */
    public static void deleteFile(int ypid){    	
    	// Removes every cache file whose name is the id followed by "." or "_", covering .yp,
    	// .yp_info and each page image. Does nothing when the cache dir is missing.
    	File cacheDir = CommonConstant.getCacheDir();
    	File[] files ;
    	if(cacheDir.exists()){
    		files = cacheDir.listFiles();
    		for(int i = 0;i<files.length;i++){
    			// Matching on the id plus a separator keeps id 12 from deleting the files of id
    			// 123: "123.yp" starts with "12" but with neither "12." nor "12_".
    			if(files[i].getName().startsWith(ypid+".") || files[i].getName().startsWith(ypid+"_")){
    				if(files[i].delete()){    					
    					LogUtil.d("DeleteFile", files[i].getName()+" deleted success");
    				}else{
    					LogUtil.d("DeleteFile", files[i].getName()+" delete failed");    					
    				}
    			}
    		}
    	}
    }
    public static boolean writeFile2(String fileName ,byte[] b){
    	//按位置偏移加扰后写入
    	for(int i = 0;i<b.length;++i){
    		// Lowers each byte by (i + 37) % 200, wrapping within the byte range. For example,
    		// index 0 subtracts 37 and index 163 subtracts 0. The caller's array is changed in
    		// place.
    		b[i] -= ((i + 37)%200);
    	}
    	// The shifted bytes go to the cache dir through writeFileToDisk, so nothing is written
    	// when external storage is not mounted.
    	return writeFileToDisk(fileName, b);
    }
    
    public static void writeImage(int ypid , int index ,byte[] b ){
    	writeFileToDisk(getImageFileName(ypid, index), b);
    }
    
    public static byte[] readFile2(String fileName){
    	byte[] b = readFile(fileName);
    	if(b!=null){
    		//解密文件
    		for(int i = 0;i<b.length;++i){
        		// Adds back the same amount for each index. Byte arithmetic wraps modulo 256, so
        		// this undoes writeFile2 exactly: a byte 10 at index 0 was stored as -27 and reads
        		// back as 10.
        		b[i] += ((i + 37)%200);
        	}
    		return b;
    	}else{
    		// A missing or unreadable file gives null, which is passed through unchanged.
    		return b;
    	}
    	
    }
    
    /**
     * Returns null when the file is absent or reading throws; the exception is only printed.
     */
    public static byte[] readFile(String fileName){
    	byte[] b = null;
    	try {
			File f = new File(CommonConstant.getCacheDir(),fileName);
			if(f.exists()){
				b = readStream(new FileInputStream(f));
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return b;
    }
    
	/* 写入Sdcard */

	public static boolean writeFileToDisk(String name, byte[] buffer) {
        boolean flag = false;
        /* 检查SD Card是否存在 */

        String status = Environment.getExternalStorageState();

        // Writes only when external storage is mounted; otherwise it returns false without
        // touching the file.
        if (status.equals(Environment.MEDIA_MOUNTED)) {

            try {

                File f = CommonConstant.getCacheDir();

                File file = new File(f, name);

                if (!file.exists())

                    file.createNewFile();

                // Opening the stream truncates an existing file, so the buffer replaces any
                // earlier content.
                FileOutputStream out = new FileOutputStream(file);

                out.write(buffer);

                out.close();

                flag = true;

            } catch (Exception e) {
                LogUtil.e("写入本地文件","产生异常"+new Throwable(e).toString());

            }

        }

        return flag;

    }

	/* 写入sdcard */

	public static boolean writeFileToDisk2(String name, byte[] buffer) {
		// Same storage check as writeFileToDisk, but it creates the cache dir when missing and
		// drops exceptions without logging them.
		boolean flag = false;
		/* 检查SD Card是否存在 */
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File filePath = CommonConstant.getCacheDir();
				File file = new File(filePath, name);
				if (!filePath.exists())
					filePath.mkdirs();
				if (!file.exists())
					file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				out.write(buffer);
				out.close();
				flag = true;
			} catch (Exception e) {
			}
		}
		return flag;
	}
	
	/* 写入Sdcard */

	public static String writeFileToDisk3(String name, byte[] buffer) {
		// Skips the mount check and returns the file's path. Any exception, including one thrown
		// after the path was set, resets the path to null.
		File filePath =CommonConstant.getCacheDir();
		String path = null;
		try {
			File file = new File(filePath, name);

			if (!filePath.exists())

				filePath.mkdirs();

			if (!file.exists())

				file.createNewFile();
			path = file.getPath();
			FileOutputStream out = new FileOutputStream(file);

			out.write(buffer);

			out.close();

		} catch (Exception e) {			
			path = null;

		}
		return path;

	}
	
	public static void writeFileToSystemGallery (Context ctx ,Bitmap bitmap ,String imageName ,String description){
		// 保存到相册
	   String url = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, imageName, description);
	   // MediaUtil.needsScan chooses between scanning a DCIM path built from imageName and
	   // broadcasting ACTION_MEDIA_MOUNTED with the returned URI.
	   if(MediaUtil.needsScan()){
		   MediaScannerConnection.scanFile(ctx, new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/"+imageName}, null, null);
	   }else{
		   ctx.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_MOUNTED, Uri.parse(url)));
	   }

	}
	
	/*
	 * 将字符串转为流
	 */
	public static InputStream getStringStream(String sInputString) {
		// Null, empty or whitespace-only input returns null rather than an empty stream; getBytes
		// uses the platform default charset.
		if (sInputString != null && !sInputString.trim().equals("")) {
			try {
				ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
						sInputString.getBytes());
				return tInputStringStream;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/*流转成字符串*/
	public static String getStreamString(InputStream tInputStream) {
		try {
			if (tInputStream != null) {
				BufferedReader tBufferedReader = new BufferedReader(
						new InputStreamReader(tInputStream));
				StringBuffer tStringBuffer = new StringBuffer();
				String sTempOneLine = new String("");
				// readLine strips line endings and they are not added back, so "a\nb" comes back
				// as "ab".
				while ((sTempOneLine = tBufferedReader.readLine()) != null) {
					tStringBuffer.append(sTempOneLine);
				}
				// The input stream is not closed here; the caller keeps ownership of it.
				return tStringBuffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * Reads to the end in 1 KB chunks and then closes inStream, so the caller must not reuse the
	 * stream.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		outStream.close();
		return outStream.toByteArray();
	}
	
	 // 每位十进制数字转为一个字节
	 public static byte[] longToByteArray(long value) {
	        // Zero returns null, not a one-element array.
	        if (value == 0L) {
	            return null;
	        }
	        char[] digits = String.valueOf(value).toCharArray();
	        byte[] bytes = new byte[digits.length];
	        for (int i = 0; i < digits.length; i++) {
	            // Each decimal digit becomes one byte, so 305 gives {3, 0, 5}. A negative value
	            // reaches '-', which Byte.parseByte rejects with a NumberFormatException.
	            bytes[i] = Byte.parseByte(String.valueOf(digits[i]));
	        }
	        return bytes;

	    }

	 public static char[] longToCharArray(long value) {
	        // For example, 42 gives {'4','2'}, and 0 gives null.
	        return value == 0L?null:String.valueOf(value).toCharArray();

	    }


    
    @Deprecated
    public static byte[] longToByteArray2(double value) {

        boolean first = true;

        byte[] result = null;

        for(int length = 64; length > 0; --length) {


            if(value < Math.pow(10.0D, (double)(64 - length))) {
                if(first) {
                    result = new byte[length];
                    first = false;
                }
                result[length] = (byte)((int)(value % Math.pow(10.0D, (double)(64 - length))));
            }
        }
        return result;

    }


	public static String getSharedDefaultImg(Context context) {
		
		return context.getFilesDir() + "community_share.png";
	}

}
