package gome.im.client.util;

import java.nio.charset.Charset;

/**
 * Settings of the IM client shared by its connector and coder.
 */
public class Constant {
	/** charset handed to the frame codec */
	public static Charset charset = Charset.forName("UTF-8");
	/** key given to ImClient; the frames carry plain protobuf bytes, so nothing reads it yet */
	public static String DES_KEY = "";
}
