// Stand-in for the Easemob SDK's MessageBody.
package com.easemob.chat;

public abstract class MessageBody {
}
