/*
 * Holds the guitar player's shared state as a lazily created singleton plus static song data.
 * loadSong scans a song's directory for an encrypted .gpad file, an encrypted .mid file and
 * numbered page images. It decrypts both files, parses the gpad text into a GpadEntity, primes
 * TimeSignatureConvertor, and writes the decrypted MIDI to the external files directory so that
 * getMidiPath then points at it. Callers read the parsed entity, image paths and track index
 * afterwards, and addMetronomeTrack builds a click track from the same signatures, so loadSong
 * must run first. Player switches are cached in GuitarSetting and persisted through SPUtil.
 */
package com.evtania.play.guitar;

import com.leff.midiplus.MidiFile;
import com.leff.midiplus.MidiTrack;
import com.leff.midiplus.event.NoteOff;
import com.leff.midiplus.event.NoteOn;
import com.leff.midiplus.event.meta.TanTimeSignature;
import com.evtania.db.MusicFileCache;
import com.evtania.entity.DBMusicData;
import com.evtania.entity.GpadEntity;
import com.evtania.entity.Tempo;
import com.evtania.entity.TrackPageEntity;
import com.evtania.guitar.R;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.util.BasicUtils;
import com.evtania.util.DataUtil;
import com.evtania.util.FileUtil;
import com.evtania.util.Logger;
import com.evtania.util.NativeUtil;
import com.evtania.util.SPUtil;
import com.evtania.util.TimeSignatureConvertor;
import com.evtania.util.WindowSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;

public class GuitarPlayControl {
	/**
	 * Created by getInstance or by loadSong; addMetronomeTrack reads it directly and needs one of
	 * those to have run.
	 */
	private static GuitarPlayControl instance = null;

	/**
	 * Keyed by the number before the first "_" in an image file name, each list sorted by the
	 * number after it; static and rebuilt on every scan.
	 */
	private static Map<Integer, List<String>> imagePathsByPage = new HashMap<Integer, List<String>>();
	
	/**
	 * Points at the found .mid file after a scan, then at the decrypted copy once loadSong gets
	 * past parsing the gpad text.
	 */
	private static String midiPath;
	private static String gpadPath;

	/**
	 * Starts as an empty entity, so getters have an object before any load.
	 */
	private static GpadEntity gpadEntity = new GpadEntity();

	public static boolean logEnabled = false;
	/**
	 * Stays null outside debug builds, so log calls then pass a null tag.
	 */
	private static String logTag = null;
	
	static {
		if(TanDebug.mIsDebug){
			logTag = GuitarPlayControl.class.getName();
		}
	}
	
	/** 节拍器配置 **/
	public static int noteHeavy = ConfigUtil.getInteger("guitar_jiepai",
			"note_heavy", 34);
	/**
	 * The heavy note and velocity mark the first beat of each bar in addMetronomeTrack, and the
	 * light ones mark the remaining beats; the third argument is the default when the config has
	 * no value.
	 */
	public static int noteLight = ConfigUtil.getInteger("guitar_jiepai",
			"note_light", 33);
	public static int noteVelHeavy = ConfigUtil.getInteger("guitar_jiepai",
			"note_vel_heavy", 127);
	public static int noteVelLight = ConfigUtil.getInteger("guitar_jiepai",
			"note_vel_light", 127);

	/**
	 * The height of all the score's pages and the gaps between them
	 */
	private int contentHeight = 0;
	
	/**
	 * The height of one page image
	 */
	private int pageHeight = 0; 
	
	/**
	 * The width of one page image
	 */
	private int pageWidth = 0;

	/**
	 * Changed only through setPosition, which logs each new value.
	 */
	private long position;
	private DBMusicData musicData;

	/**
	 * tempo map
	 */
	private List<Tempo> tempoList;

	/**
	 * 当前播放的谱子的index
	 */
	public int trackIndex = 0;

	/**
	 * Flags read once from SPUtil when the class is first used; the static setters below keep
	 * memory and storage in step and write only when a value changes.
	 */
	public static class GuitarSetting {
		public static boolean downCountEnabled;
		public static boolean jpEnabled;
		public static boolean sheetLoopEnabled;
		static {
			downCountEnabled = SPUtil.getBoolean("guitar_downcount_enabled");
			jpEnabled = SPUtil.getBoolean("guitar_jp_enabled");
			sheetLoopEnabled = SPUtil.getBoolean("guitar_sheetloop_enabled");
		}
	}

	public DBMusicData getMusicData() {
		return musicData;
	}

	public void setMusicData(DBMusicData dMusicData) {
		musicData = dMusicData;
	}

	public static GuitarPlayControl getInstance() {
		if (instance == null) {
			instance = new GuitarPlayControl();
		}
		return instance;
	}
	
	/**
	 * 生成32字节的解密密钥
	 */
	public static byte[] getPasswordBytes() {
		// Builds a fixed 32-byte key: the native string's bytes are copied in order, a shorter
		// string leaves the remaining bytes zero, and a longer one is cut at 32.
		NativeUtil nutil = new NativeUtil();
		byte[] input = nutil.getGtpPassword().getBytes();
		byte[] passBytes = new byte[32];
		Arrays.fill(passBytes, (byte) 0);
		for (int i = 0; i < passBytes.length; i++) {
			if (i >= input.length) {
				break;
			}
			passBytes[i] = input[i];
		}
		return passBytes;
	}

	/**
	 * 获取图片路径
	 * @return
	 */
	public static List<String> getImagePaths(Integer page) {
		
		// A group with no images gets a fresh empty list that is not stored, while an existing
		// group returns the stored list itself, so changes to it show in later calls.
		List<String> imgPaths = imagePathsByPage.get(page);
		if(imgPaths == null){
			imgPaths = new ArrayList<String>();
		}
		
		return imgPaths;
	}

	/**
	 * 获取midi路径
	 * @return
	 */
	public static String getMidiPath() {
		if (logEnabled)
			Logger.debug(logTag, "return midiPath:" + midiPath);
		return midiPath;
	}

	/**
	 * 退出时删除临时文件
	 */
	public void deleteTempFiles() {
		File midFile = new File(
				FileUtil.getExternalFilesPath()+"/"+CommonConstant.MIDI_NAME_ORI2);
		File gpadFile = new File(
				FileUtil.getExternalFilesPath()+"/"+CommonConstant.GUITAR_FILENAME_TEMP);
		
		// deleteOnExit only schedules removal for when the virtual machine exits; nothing is
		// deleted by this call.
		midFile.deleteOnExit();
		gpadFile.deleteOnExit();
	}

	
	public static boolean loadSong(final String musicId) {

		// Must run first because it sets gpadPath and midiPath. Paths are cleared first and set
		// only when a matching file is found, so a directory without one leaves them null.
		scanDirectory(musicId);
		if (instance == null) {
			instance = GuitarPlayControl.getInstance();
		}

		// Each load starts on the first track.
		instance.setTrackIndex(0);

		boolean decGpadSuccess = false;
		NativeUtil nutil = new NativeUtil();
		// A file type the scan did not find leaves its path null; decryptFile then returns null
		// and the load fails.
		byte[] gpadBuffer = decryptFile(gpadPath, nutil.getGPadTitle());
		byte[] midBuffer =  decryptFile(midiPath, nutil.getMidiTitle());
		if (null != gpadBuffer && null != midBuffer) {
			try {
				String gpadText = new String(gpadBuffer,"utf8");

				gpadEntity = VolleyUtil.strToObjByGson(GpadEntity.class, gpadText, "gpad");

				Logger.info("data","gpadString:"+gpadText);
				
				// Must follow the parse: it stores the signatures and total bars that
				// addMetronomeTrack reads.
				TimeSignatureConvertor.initSignatures(gpadEntity.getTime_signature_list(), gpadEntity.getTicks_per_quarter());
				TimeSignatureConvertor.updateTotalBars(gpadEntity.getTotal_ticks());
				decGpadSuccess = true;
				
				//将midBuffer写入到磁盘中去，然后midifile再从磁盘中载入
				midiPath = FileUtil.getExternalFilesPath()+"/"+CommonConstant.MIDI_NAME_ORI2;
				if (logEnabled)
					Logger.debug(logTag, "midPath:" + midiPath);
				// midiPath was just pointed at this copy, so getMidiPath returns it from now on;
				// if writing fails, the load returns false but midiPath keeps the new value.
				File midiFile = new File(midiPath);
				if(!midiFile.exists()){
					midiFile.createNewFile();
				}
				FileOutputStream fileOutputStream = new FileOutputStream(
						midiFile);
				// The finally block closes the stream even when the write throws, and the
				// exception still reaches the outer catch.
				try {
					fileOutputStream.write(midBuffer);
				} finally {
					fileOutputStream.close();
				}
			} catch (Exception e1) {
				// Any failure in decoding, parsing, converter setup or writing makes the load
				// return false; gpadEntity may already hold the new song.
				decGpadSuccess = false;
				e1.printStackTrace();
				if (logEnabled)
					Logger.debug(logTag, "decode:"+new Throwable(e1).toString());
			}
		} else {
			decGpadSuccess = false;
			if (logEnabled)
				Logger.debug(logTag, "gpadByte or midiByte null");
		}
		return decGpadSuccess;
	}

	/**
	 * 扫描guitar文件的文件夹内容
	 * 
	 * @param musicId
	 */
	private static void scanDirectory(String musicId) {

		midiPath = null;
		gpadPath = null;
		imagePathsByPage.clear();
		try {
			// The song id is appended directly to the base directory constant.
			String musicPath = CommonConstant.GUITAR_DIR_GUITAR + musicId;
			Map<Integer, List<String>> pageToImages = new HashMap<Integer, List<String>>();
			File musicDir = new File(musicPath);
			// listFiles returns null for a missing directory. The exception lands in the catch
			// below and leaves the image map empty.
			File[] files = musicDir.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					String fileName = file.getName();
					// The suffix is the text after the last dot; a name without a dot yields the
					// whole name.
					String suff = fileName.substring(file.getName()
							.lastIndexOf(".") + 1);
					// A suffix containing png or image is treated as a page image; of the rest,
					// only exactly mid or gpad is kept, and a later match of the same kind
					// overwrites an earlier one.
					if (!suff.contains("png") && !suff.contains("image")) {
						// mid文件
						if ("mid".equals(suff)) {
							midiPath = file.getAbsolutePath();
							if (logEnabled)
								Logger.debug(logTag, "midPath1:" + midiPath);
						} else if ("gpad".equals(suff)) {
							gpadPath = file.getAbsolutePath();
						}
					} else {
						// 读取分批歌谱图片
						String tmp = fileName.substring(0,
								file.getName().lastIndexOf("."));
						// E.g. 2_10.png gives key 2. A prefix that is not a number throws, and the
						// catch below ends the scan with no images stored.
						String[] info = tmp.split("_");
						int key = Integer.parseInt(info[0]);
						if (pageToImages.containsKey(key)) {
							pageToImages.get(key).add(file.getAbsolutePath());
						} else {
							List<String> pathList = new ArrayList<String>();
							pathList.add(file.getAbsolutePath());
							pageToImages.put(key, pathList);
						}
					}
				}
			}
			// 根据图片排序
			Set<Map.Entry<Integer, List<String>>> pageEntries = pageToImages.entrySet();
			for (Map.Entry<Integer, List<String>> entry : pageEntries) {
				List<String> value = entry.getValue();
				int size = value.size();
				// Selection sort on the number after "_" in the file name, compared numerically:
				// 1_10.png goes after 1_2.png.
				for (int i = 0; i< size; i++) {
					int key =  i;
					for (int j = size - 1; j > i; j--) {
						String nameAtJ = new File(value.get(j)).getName();
						String nameAtKey = new File(value.get(key)).getName();
						// Both numbers come from between the first "_" and the first dot of the
						// name.
						if (Integer.parseInt(nameAtJ.substring(nameAtJ.indexOf("_")+1,nameAtJ.indexOf("."))) < Integer.parseInt(nameAtKey.substring(nameAtKey.indexOf("_")+1,nameAtKey.indexOf(".")))) {
							key = j;
						} 
					}
					// Swaps the smallest remaining entry into position i.
					String tmp = value.get(i);
					value.set(i, value.get(key));
					value.set(key, tmp);
				}
				// The map is cleared at the start of the scan, so only this song's pages are kept.
				imagePathsByPage.put(entry.getKey(), value);
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (logEnabled)
				Logger.debug(logTag, new Throwable(e).toString());
		}
		

	}

	/**
	 * 解密文件并去掉开头的标题
	 * 
	 * @param filePath
	 * @param strTitle
	 * @return
	 */
	private static byte[] decryptFile(String filePath, String strTitle) {
		// Reads the whole file, decrypts it with the 32-byte key, unpacks the result through
		// DataUtil into the cache's temp directory, then drops a leading header as long as
		// strTitle's bytes. Returns null when the path is null or is not an existing file, or when
		// any step throws.
		byte[] retarray = null;
		if (logEnabled)
			Logger.debug(logTag, "decGpad："+filePath);
		try {
			File file = new File(filePath);
			if (file.isFile() && file.exists()) {
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				FileInputStream fileinputstream = null;
				try {
					fileinputstream = new FileInputStream(filePath);
					byte[] bytes = new byte[1024];
					int count;
					while ((count = fileinputstream.read(bytes)) != -1) {
						bytearrayoutputstream.write(bytes, 0, count);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileinputstream != null) {
							fileinputstream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Holds whatever was read even if reading failed part way, since read errors above
				// are only printed.
				byte[] bytearray = bytearrayoutputstream.toByteArray();
				
				byte[] aesDecrpt = BasicUtils.decrypt(bytearray,
					getPasswordBytes());
				
				MusicFileCache cache = new MusicFileCache(TanApplication.getContext());
				byte[] pem_and_data_buff = DataUtil.loadZippedData(cache.getTempDir().getAbsolutePath(),
						aesDecrpt);
				
				// The header length uses the platform default charset. Example: an 8-byte title
				// and a 100-byte buffer give 92 bytes; a buffer shorter than the title makes the
				// array size negative, which throws and returns null.
				int pem_length = strTitle.getBytes().length;
				retarray = new byte[pem_and_data_buff.length - pem_length];
				int i = pem_length;
				for (; i < pem_and_data_buff.length; i++) {
					retarray[i - pem_length] = pem_and_data_buff[i];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (logEnabled)
				Logger.debug(logTag, new Throwable(e).toString());
		}
		return retarray;
	}

	public GpadEntity getGpadEntity() {
		return gpadEntity;
	}

	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}
	
	public int getPageGap(){
		return WindowSize.dipToPx(ScreenTools
				.getTextSizeFromXML(R.dimen.b));
	}
	
	public int getTabBoardHeight(){
		int min = 0;
		if(WindowSize.getWidth() < WindowSize.getHeight()){
			min = WindowSize.getWidth();
		}else{
			min = WindowSize.getHeight();
		}
		
		// 15 percent of the shorter screen side, rounded: a 1080 by 1920 screen gives 162.
		int margin = (int) Math.round(min * 0.15);
		return margin;
	}

	public int getTrackIndex() {
		return trackIndex;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		// Logs only changes, with an empty tag.
		if (position != this.position)
			Logger.debug("", "" + position);
		this.position = position;
	}

	public void setTempoList(List<Tempo> tempoList) {
		this.tempoList = tempoList;
	}

	public TrackPageEntity getCurrentTrackPage() {
		GpadEntity gpadEntity2 = GuitarPlayControl.getInstance()
				.getGpadEntity();
		List<TrackPageEntity> trackList = gpadEntity2.getTrack_data();
		// No tracks gives null; otherwise trackIndex selects the track, so it has to be within the
		// list.
		if (trackList.size() == 0) {
			return null;
		}
		TrackPageEntity trackPageEntity = trackList.get(trackIndex);

		return trackPageEntity;
	}
	
	public static void setJpEnabled(boolean enabled,GuitarControl guitarControl){
		// Only a real change is stored and persisted, and only then does a non-null control get
		// changeMidi.
		if(GuitarSetting.jpEnabled != enabled ){
			GuitarSetting.jpEnabled = enabled;
			SPUtil.putBoolean("guitar_jp_enabled", enabled);
			if(guitarControl != null){
				guitarControl.changeMidi();
			}
		}
	}
	
	public static void setDownCountEnabled(boolean enabled){
		if(GuitarSetting.downCountEnabled != enabled){
			GuitarSetting.downCountEnabled = enabled;
			SPUtil.putBoolean("guitar_downcount_enabled", enabled);
		}
	}
	
	public static void setSheetLoopEnabled(boolean enabled){
		if(GuitarSetting.sheetLoopEnabled!= enabled){
			GuitarSetting.sheetLoopEnabled = enabled;
			SPUtil.putBoolean("guitar_sheetloop_enabled", enabled);
		}
	}
	
	/**
	 * Appends a click track to midiFile on channel 9, which General MIDI reserves for percussion
	 * when channels are counted from zero. Each bar gets as many clicks as its numerator, each one
	 * quarter note long whatever the denominator. So 3/4 at 480 ticks per quarter puts bar 0's
	 * clicks at 0, 480 and 960, and bar 1 starts at 1440.
	 */
	public static void addMetronomeTrack(MidiFile midiFile){
		MidiTrack metronomeTrack = new MidiTrack();
		midiFile.addTrack(metronomeTrack);

		// 构建轨道事件
		GpadEntity mGpadEntity = instance.getGpadEntity();
		List<TanTimeSignature> mSignatures = mGpadEntity.getTime_signature_list();
		int ticksPerQuarter = mGpadEntity.getTicks_per_quarter();
		// Set by the updateTotalBars call in loadSong.
		int totalBars = TimeSignatureConvertor.totalBars;

		int velocity = 0;
		int note = 0;
		int currentDownbeatFrequency;
		int currentTick = 0;
		int currentSignatureIndex;
		TanTimeSignature currentSignature;
		for (int i = 0; i < totalBars; i++) {
			currentSignature = null;
			currentSignatureIndex = 0;
			// The search restarts at index 0 for every bar and stops at the first signature
			// starting after bar i, so it relies on the list being ordered by bar; the last one at
			// or before i applies.
			while (currentSignatureIndex < mSignatures.size()
					&& mSignatures.get(currentSignatureIndex).bar <= i) {
				currentSignature = mSignatures.get(currentSignatureIndex++);
			}
			// A bar before the first signature ends the whole track, not just that bar.
			if (null == currentSignature) {
				// 数据错误
				break;
			}
			currentDownbeatFrequency = currentSignature.numerator;
			for (int j = 0; j < currentDownbeatFrequency; j++) {
				velocity = j == 0 ? noteVelHeavy : noteVelLight;
				note = j == 0 ? noteHeavy : noteLight;
				metronomeTrack.insertEvent(new NoteOn(currentTick, 9, note,
						velocity));
				currentTick += ticksPerQuarter;
				// With 480 ticks per quarter, the first click is on at 0 and off at 479, and the
				// next is on at 480.
				metronomeTrack.insertEvent(new NoteOff(currentTick
						- 1, 9, note, velocity));
			}
		}
	}
	
}
