/*
 * Event wrapping an integer of bit flags: hasFirstFlag tests bit 0x1 and hasSecondFlag tests bit
 * 0x2.
 */
package solvaro;

import polling.Event;

public class  SolvaRoResult implements Event{

	private int flags;
	
	public SolvaRoResult(int flags) {
		
		this.flags = flags;
	}

	public boolean  hasSecondFlag(){
		// For example, flags 3 sets both bits, while flags 2 makes this return true and
		// hasFirstFlag return false.
		if((this.flags & 0x2) == 0x2){
			return  true ;
		}
		else {
			return false;
		}
		
	}
	
	public boolean  hasFirstFlag(){
		if((this.flags & 0x1) == 0x1){
			return  true ;
		}
		else {
			return  false ;
		}
	}
	
}
