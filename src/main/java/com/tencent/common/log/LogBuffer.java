/*
 * Thread-safe queue of log strings with a running character count, drained in order to a Writer
 * through a fixed char array. append may run on any thread while flushTo iterates; clear empties
 * both queue and count.
 */
package com.tencent.common.log;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LogBuffer implements Iterable<String> {

	private ConcurrentLinkedQueue<String> queue = null;
	private AtomicInteger totalLength = null;
	
	public LogBuffer(){
		queue = new ConcurrentLinkedQueue<String>();
		totalLength = new AtomicInteger(0);
	}
	
	// 添加日志文本
	public int append(String str){
		int len = str.length();
		queue.add(str);
		return totalLength.addAndGet(len);
	}
	
	// 刷入文件
	public void flushTo(Writer writer, char[] chars) throws IOException {
		// With no writer or an empty array nothing is written and the buffer is left as it is.
		if (writer == null || chars == null || chars.length == 0) {
			return;
		}
		
		int offset = 0;
		int bufferLength = chars.length;
		int remain = bufferLength; // 剩余字符数
		for (String s : this) {
			int strLength = s.length();
			int strOffset = 0;
			
			while (strLength > 0) {
				// With a 4-char array and records "abc" and "defgh", "abc" leaves room 1, "d"
				// fills it and "abcd" is written, then "efgh" fills and writes the next block, so
				// nothing is left for the tail write.
				int len = remain > strLength ? strLength : remain;
				
				s.getChars(strOffset, strOffset + len, chars, offset);
				remain -= len;
				offset += len;
				strLength -= len;
				strOffset += len;
				
				if (remain == 0) {
					writer.write(chars, 0, bufferLength);
					offset = 0;
					remain = bufferLength;
				}
			}
		}
		
		if (offset > 0) {
			writer.write(chars, 0, offset);
		}
		
		writer.flush();
	}
	
	public int length(){
		return totalLength.get();
	}
	
	public void clear(){
		queue.clear();
		totalLength.set(0);
	}

	@Override
	public Iterator<String> iterator() {
		return queue.iterator();
	}
}
