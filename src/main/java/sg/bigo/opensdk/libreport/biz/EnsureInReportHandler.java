package sg.bigo.opensdk.libreport.biz;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标识这个方法必须在上报的Handler中执行.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EnsureInReportHandler {
}
