package com.weldania.base.x7http.uuid.emulatordetect;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemInfoReader {
	
	private SystemInfoReader(){
		//NOOP
	}

	/**
	 * 单例的获取
	 */
	public final static SystemInfoReader getInstance() {
		// InstanceHolder is loaded, and INSTANCE created, on the first call only.
		return InstanceHolder.getInstance();
	}

	/**
	 * 单例的内部辅助类
	 * 
	 */
	public static class InstanceHolder {
		private static final SystemInfoReader INSTANCE = new SystemInfoReader();

		private InstanceHolder() {
			//NOOP
		}

		public static SystemInfoReader getInstance() {
			return INSTANCE;
		}
	}

	/**
	 * Returns "" for a null stream. Reads until the end of the stream.
	 */
	private static String readStream(BufferedInputStream is) {
		if (is == null) {
			return "";
		}
		int n = 0;
		int bufferLen = 512;
		byte[] buffer = new byte[bufferLen];
		StringBuilder sb = new StringBuilder();
		while (true) {
			try {
				n = is.read(buffer);
				if (n > 0) {
					String readStr = new String(buffer, 0, n);
					sb.append(readStr);
				}
				if (n < 0) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * 获取system property的数据
	 * 
	 * @return 如果存在, 则返回值, 否则返回null
	 */
	public String getSystemProperty(String propertyStr) {
		Class cls = null;
		try {
			// Hidden platform class reached by reflection; any failure, Errors included, yields
			// null.
			cls = Class.forName("android.os.SystemProperties");
			Method method = cls.getMethod("get", new Class[] { String.class });
			Object value = method.invoke(null, propertyStr);
			return value == null ? null : (String) value;
		} catch (Exception e) {
			return null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 执行shell命令
	 * 
	 * @return 命令执行的输出, 不一定有结果, 需要注意?
	 */
	public String runShellCommand(String cmd) {
		Process process = null;
		BufferedInputStream br_out = null;
		BufferedOutputStream bw_cmd = null;
		try {
			// The command goes to a plain "sh" through stdin. Closing stdin lets the shell exit
			// after it, so the output ends and waitFor returns.
			process = Runtime.getRuntime().exec("sh");
			bw_cmd = new BufferedOutputStream(process.getOutputStream());
			br_out = new BufferedInputStream(process.getInputStream());
			bw_cmd.write(cmd.getBytes());
			bw_cmd.write('\n');
			bw_cmd.flush();
			bw_cmd.close();
			// Only the process's standard output is read, whole and before the wait, so the shell
			// never blocks on a full pipe; null means the command could not be run or waited on.
			String output = readStream(br_out);
			process.waitFor();
			return output;
		} catch (Exception e) {
			return null;
		} finally {
			// Closing an already closed stream again is harmless; destroy ensures the shell does
			// not linger.
			if (bw_cmd != null) {
				try {
					bw_cmd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br_out != null) {
				try {
					br_out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
	}

}
