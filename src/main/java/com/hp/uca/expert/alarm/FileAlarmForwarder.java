package com.hp.uca.expert.alarm;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.exception.AlarmForwarderException;
import com.hp.uca.expert.marshal.MarshallingBundleInterface;
import com.hp.uca.expert.marshal.exception.BundleInitializationException;
import com.hp.uca.expert.x733alarm.AlarmBaseInterface;
import com.hp.uca.expert.x733alarm.Alarms;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

/**
 * Handles forwarding of alarms to a file.
 */
public class FileAlarmForwarder extends BaseAlarmForwarder implements AlarmForwarder, Runnable {

  /**
   * String to look for when determining position to insert alarms.
   */
  private final String STRING_TO_LOOK_FOR = "</a:Alarms>";

  private static final Logger log = LoggerFactory.getLogger(FileAlarmForwarder.class);

  /**
   * File.
   */
  private File alarmsFile;
  /**
   * Flag to overwrite file.
   */
  private boolean overwrite = false;
  /**
   * Reference to the {@code RandomAccessFile}.
   */
  private RandomAccessFile randomAccessFile = null;
  /**
   * Indicates whether the file is new or not.
   */
  private boolean isNewFile = false;
  /**
   * Position within file writing new alarms.
   */
  private long insertionPoint = 0;

  /**
   * Constructor.
   */
  private FileAlarmForwarder() {
  }

  /**
   * Constructor.
   *
   * @param file      {@code File}
   * @param overwrite {@code boolean} set to {@code true} to overwrite
   *                  the file; otherwise {@code false}
   * @throws AlarmForwarderException if an error occurs creating the
   *                                 alarm forwarder.
   */
  public FileAlarmForwarder(File file, boolean overwrite) throws AlarmForwarderException {
    // The default compression period is 1000 ms.
    this(file, overwrite, 1000L);
  }

  /**
   * Constructor.
   *
   * @param file              {@code File}
   * @param overwrite         {@code boolean} set to {@code true} to overwrite
   *                          the file; otherwise {@code false}
   * @param compressionPeriod The compression period, in milliseconds, to be applied
   *                          when receiving alarms.
   * @throws AlarmForwarderException if an error occurs creating the
   *                                 alarm forwarder.
   */
  public FileAlarmForwarder(File file, boolean overwrite, long compressionPeriod)
      throws AlarmForwarderException {
    // The overwrite flag given to the base class matches this one here, while the encoding
    // constructor always passes true to the base. Only the local field controls truncation in
    // open().
    super(file.getName(), overwrite, compressionPeriod);
    // Save off the file and overwrite flag for creation of file
    this.alarmsFile = file;
    this.overwrite = overwrite;
    // The forwarder thread is started last, after alarmsFile and overwrite are set, because doRun
    // may call open() at any time once the thread is running.
    this.getAlarmForwarderThread().start();
  }
  
  /**
   * Constructor.
   *
   * @param file              {@code File}
   * @param overwrite         {@code boolean} set to {@code true} to overwrite
   *                          the file; otherwise {@code false}
   * @param characterEncoding the {@code String} representation of the character encoding
   *                          used for the file
   * @throws AlarmForwarderException if an error occurs creating the
   *                                 alarm forwarder.
   */
  public FileAlarmForwarder(File file, boolean overwrite, String characterEncoding)
      throws AlarmForwarderException {
    // The default compression period is 1000 ms.
    this(file, overwrite, characterEncoding, 1000L);
  }

  /**
   * Constructor.
   *
   * @param file              {@code File}
   * @param overwrite         {@code boolean} set to {@code true} to overwrite
   *                          the file; otherwise {@code false}
   * @param characterEncoding the {@code String} representation of the character encoding
   *                          used for the file
   * @param compressionPeriod The compression period, in milliseconds, to be applied
   *                          when receiving alarms.
   * @throws AlarmForwarderException if an error occurs creating the
   *                                 alarm forwarder.
   */
  public FileAlarmForwarder(File file, boolean overwrite, String characterEncoding,
                            long compressionPeriod)
      throws AlarmForwarderException {
    // The base class is passed true for its second argument, whatever overwrite is. The caller's
    // overwrite value is kept only in the local field, which open() uses.
    super(file.getName(), true, compressionPeriod);
    // Save encoding
    this.setCharacterEncoding(characterEncoding);

    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "FileAlarmForwarder(File, boolean, String)");
    }
    if (log.isDebugEnabled()) {
      log.debug(String.format("Creating File alarm forwarder for file [%s]", file.getPath()));
    }

    // Save off the file and overwrite flag for creation of file
    this.alarmsFile = file;
    this.overwrite = overwrite;
    // This starts only after the encoding, file and overwrite flag are set, so the first flush
    // sees a complete configuration.
    this.getAlarmForwarderThread().start();
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "FileAlarmForwarder(File, boolean, String)");
    }
  }

  /**
   * Permits the recurring cycle of work to be controlled for the alarm
   * forwarder.
   *
   * @throws InterruptedException
   * @throws AlarmForwarderException
   */
  @Override
  protected void doRun() throws InterruptedException, AlarmForwarderException {
    // The queue size is read once, and exactly that many alarms are subscribed. Alarms that arrive
    // during the flush wait for the next cycle.
    int currentSize = getAlarmForwarderQueue().getCurrentSize();
    // Check to see if we can "bail" on this duty cycle
    if ((!this.isItTimeToFlush()) || (currentSize <= 0)) {
      // Allow other threads in
      Thread.sleep(this.getSleepTime());
    } else {
      // It is time to flush the internal alarm queue
      this.flushAlarms(getAlarmForwarderQueue().subscribe(currentSize, false));
    }
  }

  /**
   * Writes the specified list of alarms to the file.
   *
   * @param alarmList {@code List<AlarmBaseInterface>} containing the alarms to write
   * @throws AlarmForwarderException
   */
  @Override
  protected void flushAlarms(List<AlarmBaseInterface> alarmList) throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "flushAlarms(List<AlarmBaseInterface>)");
    }

    // open() and close() wrap every flush, so the file is opened, positioned and released on each
    // cycle rather than kept open between them. close() runs even when writing fails.
    try {
      // Open the file
      this.open();
      // Create the alarms document
      Alarms alarms = new Alarms();

      // Add the entire list of alarms to the document in bulk
      alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface().addAll(alarmList);

      // Do the work
      this.writeInternal(alarms);
      // Update the timestamp
      this.setLastFlushTimeStamp(System.currentTimeMillis());
    } catch (AlarmForwarderException e) {
      throw e;
    } finally {
      // Close the file
      this.close();
    }
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "flushAlarms(List<AlarmBaseInterface>)");
    }
  }

  /**
   * Returns the string buffer representation of the specified {@code Object}.
   *
   * @param o {@code Object} to convert
   * @return {@code StringBuffer} containing the string representation
   * @throws AlarmForwarderException
   */
  @Override
  protected StringBuffer toStringBuffer(Object o) throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.method(log, "toStringBuffer(Object)");
    }

    StringBuffer buffer = new StringBuffer();
    try {
      // To hold stuff
      StringWriter out = new StringWriter();
      // Get the marshaller
      MarshallingBundleInterface marshallingBundle = getHelper().retrieveBundle(o.getClass());
      // The marshaller is shared, so access to it is synchronized
      synchronized (marshallingBundle.getMarshaller()) {
        // Write a fragment unless this is a new file
        marshallingBundle.getMarshaller().setProperty("jaxb.fragment", !this.isNewFile);
        // The fragment flag is set on the shared marshaller just before each marshal call, and
        // inside the same lock. This stops another forwarder from changing it between the set and
        // the use.
        marshallingBundle.getMarshaller().marshal(o, out);
      }
      buffer.append(out);
    } catch (JAXBException e) {
      String message = "Error marshalling alarms to file: " + this.alarmsFile.getName() + " - " + e.getMessage();
      LogHelper.logErrorDebug(log, message, e);
      throw new AlarmForwarderException(message, e);
    } catch (BundleInitializationException e) {
      String message = "Error marshalling alarms to file: " + this.alarmsFile.getName() + " - " + e.getMessage();
      LogHelper.logErrorDebug(log, message, e);
      throw new AlarmForwarderException(message, e);
    }
    return buffer;
  }

  @Override
  protected void open() throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "openRandomAccessFile()");
    }
    if (log.isDebugEnabled()) {
      log.debug(String.format("Opening alarm forwarder file [%s]", alarmsFile.getPath()));
    }
    try {
      // Decide whether the file is to be written from scratch
      if ((!this.alarmsFile.exists()) ||
          (this.alarmsFile.length() == 0) ||
          (this.overwrite)) {
        // isNewFile is set only here and in the zero-insertion-point branch. close() resets it to
        // false, so each open starts from a fresh decision.
        this.isNewFile = true;
      }
      // Open the file
      this.randomAccessFile = new RandomAccessFile(this.alarmsFile, "rw");
      // Position ourselves
      if (this.isNewFile) {
        // Set to zero length
        this.setLength(0);
      } else {
        // Locate the insertion point
        long insertionPoint = this.retrieveInsertionPoint();
        // Check for zero insertion point
        if (insertionPoint == 0) {
          // Set to zero length
          this.isNewFile = true;
          this.setLength(0);
        }
        // Save the insertion point
        this.setInsertionPoint(insertionPoint);
      }
    } catch (FileNotFoundException e) {
      if (log.isErrorEnabled()) {
        log.error("Error opening file", e);
      }
      throw new AlarmForwarderException("Error opening file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
    }
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "openRandomAccessFile()");
    }
  }

  @Override
  protected void close() throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "closeRandomAccessFile()");
    }
    if (this.randomAccessFile != null) {
      try {
        if (log.isDebugEnabled()) {
          log.debug(String.format("Closing alarm forwarder file [%s]", alarmsFile.getPath()));
        }
        this.randomAccessFile.close();
      } catch (IOException e) {
        if (log.isErrorEnabled()) {
          log.error("Error closing file", e);
        }
        throw new AlarmForwarderException("Error closing file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
      }
    }
    // Every piece of per-open state is cleared here, including overwrite. Only the first open
    // after construction can truncate an existing file. Later flushes append.
    this.randomAccessFile = null;
    this.isNewFile = false;
    this.insertionPoint = 0;
    this.overwrite = false;
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "closeRandomAccessFile()");
    }
  }

  /**
   * Write the contents of the internal queue to stable
   * storage.
   *
   * @throws AlarmForwarderException if an error occurs flushing the data
   */
  protected void flush() throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "flush()");
    }
    // Get the current size
    int currentSize = 0;
    currentSize = getAlarmForwarderQueue().getCurrentSize();
    // Flush the entire queue
    if (currentSize > 0) {
      try {
        // InterruptedException from subscribe is wrapped so that callers see only
        // AlarmForwarderException.
        this.flushAlarms(getAlarmForwarderQueue().subscribe(currentSize, false));
      } catch (InterruptedException e) {
        throw new AlarmForwarderException("Error flushing alarms to file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
      }
    }
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "flush()");
    }
  }

  /**
   * For an existing file, everything from the insertion point onward (the closing tag and any
   * trailing bytes) is saved, the file is cut back to the insertion point, and new alarms are
   * written there. The saved tail is then written back so the document stays well formed. A new
   * file is written in one go as a complete document.
   */
  private void writeInternal(Alarms alarms) throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "writeInternal(Object)");
    }
    // Save off everything after the insertion point
    byte[] endOfFile = new byte[0];
    // Only if we are not a new file
    if (!this.isNewFile) {
      // Save off what follows the insertion point
      endOfFile = this.retrieveEndOfFile();
      // Reset the length to where the insertion point is
      this.setLength(this.insertionPoint);
    }
    // Get to the end of file
    this.seek(this.length());
    // Write the contents
    try {
      StringBuffer buffer;
      if (this.isNewFile) {
        // Get them in bulk
        buffer = this.toStringBuffer(alarms);
      } else {
        // Get them one-by-one
        buffer = new StringBuffer();
        // Each alarm is marshalled on its own as a fragment, with no XML declaration or root
        // element, so it can be spliced inside the existing root element.
        for (AlarmBaseInterface alarm : alarms.getAlarmDeletionInterfaceOrAlarmAttributeValueChangeInterfaceOrAlarmCreationInterface()) {
          buffer.append(this.toStringBuffer(alarm));
        }
      }
      if (log.isDebugEnabled()) {
        log.debug(String.format("Writing alarms to file [%s]:%n%s", this.alarmsFile.getPath(), buffer));
      }
      this.write(this.getBytes(buffer.toString()));
    } catch (AlarmForwarderException e) {
      // Rethrow the error
      throw e;
    } finally {
      // Write what was after the insertion point
      if (!this.isNewFile) {
        // This runs in finally so the saved closing tag is put back even if marshalling an alarm
        // fails. Otherwise the file would be left truncated at the insertion point.
        this.write(endOfFile);
      }
    }
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "writeInternal(Object)");
    }
  }

  private long getInsertionPoint() {
    return this.insertionPoint;
  }

  private void setInsertionPoint(long pos) {
    this.insertionPoint = pos;
  }

  private byte[] retrieveEndOfFile() throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "retrieveEndOfFile()");
    }
    // The byte array
    byte[] endOfFile = new byte[0];
    // Only if not a new file
    if (!this.isNewFile) {
      // The cast to int limits the saved tail to 2 GB. In practice the tail is the closing tag
      // plus any trailing bytes.
      int byteLength = (int) (this.length() - this.getInsertionPoint());
      endOfFile = new byte[byteLength];
      // Seek to the insertion point
      this.seek(this.getInsertionPoint());
      // The return value is ignored. This relies on a single read filling the whole tail buffer.
      this.read(endOfFile);
    }
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "retrieveEndOfFile()");
    }

    return endOfFile;
  }

  /**
   * Finds the byte offset of the last "</a:Alarms>" closing tag, encoded in the configured
   * character encoding, by reading 512-byte blocks backwards from the end of the file. Example:
   * for a 1300-byte file the blocks read are 788..1299, 276..787 and then 0..275. A tag that
   * straddles two blocks is not matched. If no block holds the tag, the method throws, so a
   * non-empty file without the tag cannot be appended to.
   */
  private long retrieveInsertionPoint() throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "retrieveInsertionPoint()");
    }
    // Byte array to look for
    byte[] bytesToLookFor = new byte[0];
    // Insertion point, find end tag
    long insertionPoint = 0;
    // Number of bytes to read
    final int BYTES_TO_READ = 512;
    {
      // Encode the string with the configured character encoding
      bytesToLookFor = this.getBytes(STRING_TO_LOOK_FOR);
      // Seek to end of file
      this.seek(this.length());
      // Search backwards from end of file until we match character(s)
      boolean foundBytesToLookFor = false;
      long length = this.length();
      long pos = length;
      while ((!foundBytesToLookFor) && (pos > 0)) {
        int bytesToRead;
        if (pos >= BYTES_TO_READ) {
          bytesToRead = BYTES_TO_READ;
          pos -= bytesToRead;
        } else {
          bytesToRead = (int) pos;
          pos = 0;
        }
        // Seek to search location
        this.seek(pos);
        // Allocation new bytes
        final byte[] searchBytes = new byte[bytesToRead];
        // Read bytes
        this.read(searchBytes);
        long idx = indexOf(bytesToLookFor, searchBytes);
        if (idx != -1) {
          // Set the insertion point to the current position + offset
          // into the current block
          foundBytesToLookFor = true;
          // The offset is absolute: the block start plus the match offset within the block.
          // indexOf returns the first match in a block, and blocks are scanned from the end, so
          // the result is the first tag inside the last block that contains one.
          insertionPoint = pos + idx;
        }
      }
      if (!foundBytesToLookFor) {
        if (log.isErrorEnabled()) {
          log.error("Error positioning within file: " + this.alarmsFile.getName());
        }
        throw new AlarmForwarderException("Error positioning within file: " + this.alarmsFile.getName());
      }
    }
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "retrieveInsertionPoint()");
    }

    return insertionPoint;
  }

  private long length() throws AlarmForwarderException {
    try {
      return this.randomAccessFile.length();
    } catch (IOException e) {
      if (log.isErrorEnabled()) {
        log.error("Error reading from file", e);
      }
      throw new AlarmForwarderException("Error reading from file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
    }
  }

  private void setLength(long newLength) throws AlarmForwarderException {
    try {
      this.randomAccessFile.setLength(newLength);
    } catch (IOException e) {
      if (log.isErrorEnabled()) {
        log.error("Error writing to file", e);
      }
      throw new AlarmForwarderException("Error writing to file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
    }
  }

  private void write(byte[] b) throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.enter(log, "write(byte[])");
    }
    try {
      this.randomAccessFile.write(b);
    } catch (IOException e) {
      if (log.isErrorEnabled()) {
        log.error("Error writing to file", e);
      }
      throw new AlarmForwarderException("Error writing to file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
    }
    if (log.isTraceEnabled()) {
      LogHelper.exit(log, "write(byte[])");
    }
  }

  private int read(byte[] b) throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.method(log, "read(byte[])");
    }
    try {
      return this.randomAccessFile.read(b);
    } catch (IOException e) {
      if (log.isErrorEnabled()) {
        log.error("Error reading from file", e);
      }
      throw new AlarmForwarderException("Error reading from file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
    }
  }

  private void seek(long pos) throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.method(log, "seek(long)");
    }
    try {
      this.randomAccessFile.seek(pos);
    } catch (IOException e) {
      if (log.isErrorEnabled()) {
        log.error("Error positioning within file", e);
      }
      throw new AlarmForwarderException("Error positioning within file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
    }
  }

  /**
   * Searches searchBytes for the first occurrence of
   * bytesToLookFor.
   *
   * @param bytesToLookFor {@code byte[]} to look for within
   *                       the block of data.
   * @param searchBytes    {@code byte[]} block to check for
   *                       content.
   * @return {@code long} containing the offset into the
   * block of the match, or -1 if there is none.
   */
  protected static long indexOf(byte[] bytesToLookFor, byte[] searchBytes) {
    if (log.isTraceEnabled()) {
      LogHelper.method(log, "indexOf(byte[], byte[])");
    }
    int searchBytesLength = searchBytes.length;
    int bytesToLookForLength = bytesToLookFor.length;
    if ((searchBytesLength < 1) || (bytesToLookForLength < 1)) {
      return -1;
    }
    // This is a plain scan that returns the first match. It returns -1 when either array is empty,
    // or when fewer bytes remain than the pattern's length. That early return also keeps
    // searchBytes[i + j] within the array bounds.
    for (int i = 0; i < searchBytesLength; i++) {
      // See if we have enough string left to search
      if (bytesToLookForLength > (searchBytesLength - i)) {
        return -1;
      }
      int j = 0;
      while (searchBytes[i + j] == bytesToLookFor[j]) {
        if (++j == bytesToLookForLength) {
          // OK, we found it, return the location
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Converts a String into a byte array using the configured
   * character encoding.
   *
   * @param s {@code String} to convert
   * @return {@code byte[]} containing the bytes that
   * represent the {@code String}
   * @throws AlarmForwarderException if an error occurs converting
   *                                 the {@code String} into bytes
   */
  private byte[] getBytes(String s) throws AlarmForwarderException {
    if (log.isTraceEnabled()) {
      LogHelper.method(log, "getBytes(String)");
    }
    try {
      // Both the search tag and the written alarms are encoded with this same encoding. The
      // backward byte search depends on the file using it throughout.
      return s.getBytes(this.getCharacterEncoding());
    } catch (UnsupportedEncodingException e) {
      if (log.isErrorEnabled()) {
        log.error("Unsupported encoding specified for file: " + this.alarmsFile.getName(), e);
      }
      throw new AlarmForwarderException("Unsupported encoding specified for file: " + this.alarmsFile.getName() + " - " + e.getMessage(), e);
    }
  }

  // Set the application context
  @Override
  public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }
}
