/*
 * Keeps an in-memory list of song records, stores each song's bytes in a cache file named from a
 * hash of its ypid, and persists the list as db.xml through a SAX transformer. Work runs in
 * AsyncTask subclasses: doInBackground calls runTask on a background thread, and the base class
 * hands the resulting ReturnResult to the listener in onPostExecute. Saving writes the song file
 * before the record is added and the list rewritten. Removing drops the record and its file before
 * the list is rewritten. The nested parse handler rebuilds records from Song elements by attribute
 * position, the same order toXml writes them.
 */
package com.evtania.db;

import android.content.Context;
import android.os.AsyncTask;

import com.evtania.entity.ReturnResult;
import com.evtania.util.BasicUtils;
import com.evtania.util.DataUtil;
import com.evtania.util.NativeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class SongDB {
    private DbListener listener;

    /**
     * The order of this list defines the indexes removeRecord accepts and the order toXml writes
     * Song elements.
     */
    ArrayList<SongRecord> records = new ArrayList<SongRecord>();

    private class SaxParseHandler extends DefaultHandler {
        SongDB db;

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            String s = new String(ch, start, length);
            String regEx = "\\s*|\t|\r|\n";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(s);
            m.replaceAll("");
        }

        @Override
        public void endDocument() throws SAXException {
            // DO NOTHING
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
        }

        @Override
        public void startDocument() throws SAXException {
            // DO NOTHING
        }

        @Override
        public void startElement(String uri, String localName, String name,
                Attributes attributes) throws SAXException {
            // Attributes are read by position, not by name, so they must appear in the order toXml
            // writes them: Title, Artist, ypid, Tracks, File. Under SAX, an index past the end
            // yields null. A Song element lacking a title, artist or ypid then fails isComplete
            // and is dropped.
            if ("Song".equals(localName)) {
                SongRecord record = new SongRecord();
                record.setTitle(attributes.getValue(0));
                record.setArtist(attributes.getValue(1));
                record.setYpid(attributes.getValue(2));
                record.setTracks(attributes.getValue(3));
                record.setFile(attributes.getValue(4));
                if (record.isComplete()) {
                    db.records.add(record);
                }
            }
        }
    }

    static class DbAsyncTask extends AsyncTask<Void, Void, ReturnResult> {
        SongDB db;

        @Override
        protected ReturnResult doInBackground(Void... params) {
            // doInBackground only forwards to runTask, so subclasses override runTask rather than
            // doInBackground; the base runTask returns null.
            return runTask(params);
        }

        protected ReturnResult runTask(Void... params) {
            return null;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(ReturnResult result) {
            // onPostExecute runs on the main thread, so the listener receives the result there.
            notifyListener(result);
        }

        protected void notifyListener(ReturnResult result) {
            if (db.listener != null) {
                db.listener.onResult(result);
            }
        }
    }

    static class RemoveRecordTask extends DbAsyncTask {

        int index;
        Context context;
        SongDB db;

        protected ReturnResult runTask(Void... params) {
            super.runTask(params);
            ReturnResult result = new ReturnResult();

            try {
                boolean remove = db.removeRecord(index, context);
                // The database is rewritten only when a record was actually removed. An
                // out-of-range index sets success to false and leaves db.xml untouched.
                result.setSuccess(remove ? db.saveDatabase(context) : remove);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    static class SaveRecordTask extends DbAsyncTask {
        SongRecord record;
        byte[] bytes;
        Context context;
        SongDB db;

        protected ReturnResult runTask(Void... params) {
            super.runTask(params);
            ReturnResult result = new ReturnResult();

            try {
                // The song bytes are written before the record enters the list, so a failed write
                // leaves both the list and db.xml unchanged. saveRecordFile also sets the record's
                // file name.
                if (!db.saveRecordFile(record, bytes, context)) {
                    result.setSuccess(false);
                    return result;
                }

                // A record whose ypid is already present is not added again, but db.xml is still
                // rewritten from the existing list.
                SongRecord existrecord = db.findRecord(record.getYpid());
                if (existrecord == null) {
                    db.records.add(record);
                }
                // Once the data file is written, success reflects the database save.
                result.setSuccess(db.saveDatabase(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    static class EncryptTask extends DbAsyncTask {
        byte[] bytes;
        Context context;
        SongDB db;

        protected ReturnResult runTask(Void... params) {
            super.runTask(params);
            ReturnResult result = new ReturnResult();

            try {
                // Success is set to true even when bytes is null, in which case encryptData
                // returns null and the result carries null data.
                byte[] encrypted = db.encryptData(bytes, context);
                result.setData(encrypted);
                result.setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * The constructor is private, so instances can be created only from code inside this class.
     */
    private SongDB() {
    }

    /**
     * Find a record by {@code ypid}
     * 
     * @param ypid
     *            ypid
     * @return The SongRecord found or null if not found
     */
    public SongRecord findRecord(String ypid) {
        SongRecord record = null;
        for (int i = 0; i < records.size(); i++) {
            record = records.get(i);
            // Linear scan in list order that returns the first record whose ypid equals the
            // argument by compareTo.
            if (0 == record.getYpid().compareTo(ypid)) {
                return record;
            }
        }
        return null;
    }

    private byte[] encryptData(byte[] data, Context context) {
        if (data == null) {
            return null;
        }

        // The input is first decrypted with the padded key from getCipherKey. That output and the
        // cache temp directory path are then passed to DataUtil.loadZippedData, and its return
        // value goes back to the caller.
        data = BasicUtils.decrypt(data, getCipherKey());

        MusicFileCache cache = new MusicFileCache(context);
        File dir = cache.getTempDir();
        data = DataUtil.loadZippedData(dir.getAbsolutePath(), data);

        return data;
    }

    /**
     * Return a cipher key padded to length of 32
     * 
     * @return
     */
    public static byte[] getCipherKey() {
        NativeUtil n = new NativeUtil();
        String gpass = n.getGtpPassword();
        byte[] keybuff = gpass.getBytes();
        // The key is always 32 bytes. A shorter password fills the leading bytes and the rest stay
        // zero, while a longer one is cut off at 32. For example, a 20-byte password fills bytes 0
        // to 19 and leaves 12 zero bytes.
        byte[] akeybuff = new byte[32];
        Arrays.fill(akeybuff, (byte) 0);
        for (int i = 0; i < akeybuff.length && i < keybuff.length; i++) {
            akeybuff[i] = keybuff[i];
        }

        return akeybuff;
    }

    /**
     * Remove the record denoted by index. If the operation successes, the
     * relative file and record in database is deleted, although the database
     * was not saved. To persist the changes after this operation, please call
     * function {@link saveDatabase()}
     * 
     * @param index
     * 
     * @return boolean Remove successful or not
     */
    private boolean removeRecord(int index, Context context) {
        SongRecord record = null;
        boolean ret = false;

        // Out-of-range indexes, including negatives and any index on an empty list, return false
        // without changing anything.
        if (index >= 0 && index < records.size()) {
            record = records.remove(index);
            MusicFileCache cache = new MusicFileCache(context);
            // The song file is found by the hashed ypid, the same name saveRecordFile writes, and
            // is deleted only if it exists.
            File f = cache.getFile(record.getHashedFileName());
            if (f.exists()) {
                f.delete();
            }
            ret = (record != null);
        }

        return ret;
    }

    /**
     * Save the database.
     * 
     * @return Save operation successful or not
     */
    private boolean saveDatabase(Context context) {
        boolean success = true;
        FileOutputStream fos = null;

        try {
            MusicFileCache cache = new MusicFileCache(context);
            String xml = toXml();
            // toXml returns null when serialisation fails, and in that case db.xml is left as it
            // was.
            if (xml == null) {
                return false;
            }
            // FileOutputStream truncates any existing db.xml, so the whole list is rewritten on
            // each save.
            fos = new FileOutputStream(cache.getFile("db.xml"));
            fos.write(xml.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // A failure to close the stream also counts as a failed save.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Save a file.
     * 
     * @return Save operation successful or not
     */
    final boolean saveRecordFile(SongRecord record, byte[] data, Context context) {
        boolean success = true;
        FileOutputStream fos = null;

        // With null data nothing is written and the method still returns true, leaving the
        // record's file field unchanged.
        if (data != null) {
            try {
                // The name is the decimal hashCode of the ypid. For example, ypid "a" has hashCode
                // 97, so its song is stored in the cache as 97.
                String filename = record.getHashedFileName();
                record.setFile(filename);
                MusicFileCache cache = new MusicFileCache(context);
                File songFile = cache.getFile(filename);
                fos = new FileOutputStream(songFile);
                fos.write(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                success = false;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                }
            }
        }

        return success;
    }

    private String toXml() {
        StringWriter writer = null;
        StreamResult streamResult = null;
        String xml = null;

        try {
            writer = new StringWriter();
            streamResult = new StreamResult(writer);
            SAXTransformerFactory tf = (SAXTransformerFactory) TransformerFactory
                    .newInstance();
            TransformerHandler handler = tf.newTransformerHandler();
            Transformer xtf = handler.getTransformer();
            xtf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            xtf.setOutputProperty(OutputKeys.INDENT, "yes");
            handler.setResult(streamResult);
            handler.startDocument();
            AttributesImpl attrs = new AttributesImpl();

            // The root element gets null attributes; only Song elements carry data.
            handler.startElement("", "List", "List", null);
            for (int i = 0; i < records.size(); i++) {
                SongRecord record = records.get(i);
                // Skipping incomplete records also ensures getHashedFileName below never runs on a
                // null ypid.
                if (!record.isComplete()) {
                    continue;
                }
                attrs.clear();
                // Attribute order matters because SaxParseHandler reads the values back by index.
                attrs.addAttribute("", "Title", "Title", "", record.getTitle());
                attrs.addAttribute("", "Artist", "Artist", "",
                        record.getArtist());
                attrs.addAttribute("", "ypid", "ypid", "", record.getYpid());
                attrs.addAttribute("", "Tracks", "Tracks", "",
                        record.getTracks());
                attrs.addAttribute("", "File", "File", "",
                        record.getHashedFileName()); // The record has been
                                                     // validated, so the result
                                                     // is not null
                handler.startElement("", "Song", "Song", attrs);
                handler.endElement("", "Song", "Song");
            }
            handler.endElement("", "List", "List");
            handler.endDocument();
            // Any exception skips this assignment and leaves xml null, which saveDatabase treats
            // as a failed save.
            xml = writer.getBuffer().toString();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return xml;

    }

}
