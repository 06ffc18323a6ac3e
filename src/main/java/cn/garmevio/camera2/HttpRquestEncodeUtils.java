package cn.garmevio.camera2;

import cn.garmevio.PagePrinter.HttpUploadUtils;

/**
 * The HTTP client that asks the patch server for this phone's camera correction (openUrl with
 * the encoded parameters).
 */
public class HttpRquestEncodeUtils extends HttpUploadUtils
{
}
