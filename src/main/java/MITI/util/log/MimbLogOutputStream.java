/*
 * Turns a byte stream into log events, which it hands to the subclass through processEvent. The
 * stream may mix plain text lines with framed events. Each frame is the start marker, an
 * eight-byte decimal size field and the end marker, then exactly that many bytes of XML as written
 * by XmlLogEventHandler. append runs a byte-by-byte state machine over the header, text and XML
 * states. Pending bytes sit in one shared buffer, which reset empties after every event.
 */
package MITI.util.log;

import MITI.server.services.common.LogEvent;
import MITI.util.DateUtil;
import MITI.util.XmlUtil;
import MITI.util.text.MessageLiteral;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class MimbLogOutputStream extends OutputStream {

	private static final int PROCESSING_HEADER = 1;
	private static final int PROCESSING_TEXT = 2;
	private static final int PROCESSING_XML = 3;
	
	public static final byte[] MIR_LOG_EVENT_HEADER_START;
	public static final byte[] MIR_LOG_EVENT_HEADER_END;
	public static final int MIR_LOG_EVENT_HEADER_SIZE_LEN = 8;
	/**
	 * This is the number of header bytes counted before the switch to the XML state: the start
	 * marker, the size field and the end marker.
	 */
	private static final int MIR_LOG_EVENT_HEADER_TOTAL_LEN;

	static {
		try {
			MIR_LOG_EVENT_HEADER_START = "<!-- MIRLog size=".getBytes("UTF-8");
		} catch(UnsupportedEncodingException exc) {
			throw new IllegalStateException(exc);
		}

		try {
			MIR_LOG_EVENT_HEADER_END = " -->".getBytes("UTF-8");
		} catch(UnsupportedEncodingException exc) {
			throw new IllegalStateException(exc);
		}
		
		MIR_LOG_EVENT_HEADER_TOTAL_LEN = 
			MIR_LOG_EVENT_HEADER_START.length + MIR_LOG_EVENT_HEADER_SIZE_LEN + MIR_LOG_EVENT_HEADER_END.length;
	}
	
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream(100 * 1024);
	private int state = PROCESSING_HEADER;
	private int bytesToProcess = 0;
	private DocumentBuilder documentBuilder;
		
	protected MimbLogOutputStream() {
		super();
		try {
			this.documentBuilder = XmlUtil.getDocumentBuilder();
		} catch(ParserConfigurationException exc) {
			throw new IllegalStateException(exc);
		}
	}

	/**
	 * Whatever is still buffered, even a partial header or an incomplete XML frame, is sent as one
	 * text event; the newline makes append emit and reset, so the loop ends after one pass.
	 */
	@Override
	public void close() throws IOException {
		while(this.buffer.size() > 0) {
			this.state = PROCESSING_TEXT;
			this.append(new byte[] {'\n'}, 0, 1);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		this.append(b, off, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}

	@Override
	public void write(int b) throws IOException {
		// Only the low eight bits of b are kept.
		byte[] buf = new byte[1];
		buf[0] = (byte) b;
		this.write(buf);
	}

	protected abstract void processEvent(LogEvent event);
	
  private void append(byte[] b, int off, int len) throws UnsupportedEncodingException {
  	byte readByte;
  	int offCount;
  	// The second bound stops at the end of the array even when len claims more bytes.
  	for(offCount=0; offCount<len && offCount+off<b.length; offCount++) {
  		readByte = b[offCount+off];
  		if(this.state==PROCESSING_HEADER) {
  			// Bytes are matched against the start marker one by one. On the first mismatch the
  			// state turns to text and, with no continue, this byte falls through to the text
  			// branch, so the bytes already matched begin the text line.
  			if(this.buffer.size() < MIR_LOG_EVENT_HEADER_START.length && readByte != MIR_LOG_EVENT_HEADER_START[this.buffer.size()]) {
  				this.state = PROCESSING_TEXT;
  			} else {
  				this.buffer.write(readByte);
  				if(this.buffer.size() > MIR_LOG_EVENT_HEADER_START.length && this.buffer.size() <= MIR_LOG_EVENT_HEADER_START.length + MIR_LOG_EVENT_HEADER_SIZE_LEN) {
  					// reading size
  					int size = readByte - 48;   // convert from byte to integer, 0 is 48
  					if(size >= 0 && size <= 9) {
  						this.bytesToProcess = this.bytesToProcess * 10 + size;
  					}
  					// else ignore changes to next number
  				} else if(this.buffer.size() == MIR_LOG_EVENT_HEADER_TOTAL_LEN){
  					// The header is dropped so the buffer counts only XML bytes against
  					// bytesToProcess.
  					this.buffer.reset();
  					this.state = PROCESSING_XML;
  				}
  				continue;
  			}
  		} 
  		
    	if(this.state==PROCESSING_TEXT) {
      	if(readByte=='\n') {
      		// Empty lines, and lines made only of carriage returns, produce no event.
      		if(this.buffer.size() > 0) {
      			LogEvent event = new LogEvent();
      			event.setText(this.buffer.toString("UTF-8"));
      			this.processEvent(event);
      		}
      		this.reset();
      	} else if(readByte != '\r') {
      		this.buffer.write(readByte);
      	}
    	} else if(this.state==PROCESSING_XML) {
      	this.buffer.write(readByte);
      	if(this.buffer.size() == this.bytesToProcess) {
    			LogEvent event = new LogEvent();
    			// XML that fails to parse is still delivered, as its raw text.
    			if(!this.deserializeLogEvent(event, this.buffer.toByteArray(), 0, this.buffer.size())) {
    				event.setText(this.buffer.toString("UTF-8"));
    			}
    			this.processEvent(event);
      		this.reset();
      	}
    	}
  	}
  }
  
  private void reset() {
  	this.state = PROCESSING_HEADER;
  	this.bytesToProcess = 0;
  	this.buffer.reset();
  }
  
  /**
   * Copies the Message attributes into the event; DOM returns an empty string for a missing
   * attribute, and the timestamp is parsed only when present. Any failure, including a parse
   * error, returns false so the caller falls back to text.
   */
  private boolean deserializeLogEvent(LogEvent event, byte[] bytes, int offset, int length) {
  	try {
  		Document doc = this.documentBuilder.parse(new ByteArrayInputStream(bytes, offset, length));
  		Element docElement = doc.getDocumentElement();
  		if(docElement==null) {
  			return false;
  		}
  		event.setThreadId(docElement.getAttribute("threadId"));
  		event.setCode(docElement.getAttribute("code"));
  		event.setLevel(MessageLiteral.MessageLevel.getId(docElement.getAttribute("type")));
  		event.setStackTrace(docElement.getAttribute("stackTrace"));
  		String timestamp = docElement.getAttribute("timestamp");
  		if(timestamp!=null && timestamp.length()>0) {
  			event.setTime(DateUtil.parseUtcDate(timestamp).getTime());;
  		}
  		event.setText(XmlUtil.getElementValue(docElement));
  		return true;
  	} catch(Exception exc) {
  		return false;
  	}
  }
	
}
