/*
 * Bundles a parsed packet header with the stream holding the rest of its body.
 */
package net;

import protocol.TStdHead;

public class PkgInfo{
	public PkgInfo(TStdHead head_,SockByteArrayInputStream bodyInStream_)
	{
		head=head_;
		bodyInStream=bodyInStream_;
	}
	
	TStdHead head;
	SockByteArrayInputStream bodyInStream;
}
