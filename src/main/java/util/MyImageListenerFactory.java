package util;

import com.welrato.utils.ImageListenerFactory;

/** The same listeners as com.welrato.utils.ImageListenerFactory, under the name util's callers use. */
public class MyImageListenerFactory extends ImageListenerFactory {
}
