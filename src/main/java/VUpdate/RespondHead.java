/*
 * Response header type carrying a single public integer error code.
 */
package VUpdate;

/**
 * 应答头，Error 为 0 表示成功
 */
public class RespondHead {
	public int Error;
}
