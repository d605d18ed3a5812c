/*
 * Event published by ScpmFeature, pairing an opened policy file's descriptor with the type of
 * policy it holds; both are set once in the constructor and only read afterwards.
 */
package welnovio;

import com.sec.android.rensarix.common.intent.scpmV2.ScpmApiContract;

import java.io.FileDescriptor;

import polling.Event;

public class WelnoVioDescriptor implements Event {
	private FileDescriptor fileDescriptor;
	private ScpmApiContract.MessageType messageType;
	
	public WelnoVioDescriptor(FileDescriptor fileDescriptor, ScpmApiContract.MessageType type) {
		this.fileDescriptor = fileDescriptor;
		this.messageType = type;
	}
	
	public FileDescriptor getFileDescriptor() {
		return this.fileDescriptor;
	}
	
	public ScpmApiContract.MessageType getMessageType() {
		return this.messageType;
	}
}
