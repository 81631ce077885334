/*
 * Description and counter LogUploader uses to label uploads; null or empty means none.
 */
package log.upload;

import java.util.Objects;

public class UploadErrorState {
	public int errorCount;
	public String errorDescription = "";

	public final boolean hasDescription()
	{
		return errorDescription != null && !Objects.equals(errorDescription, "");
	}
}
