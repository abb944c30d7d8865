/*
 * Computes a SHA-1 digest of a byte array. digest resets hashState and pads the message to whole
 * 64-byte blocks. For each block it loads 16 big-endian words into schedule, and processBlock
 * folds them into hashState. The five state words are then written big-endian into 20 bytes.
 * hashState and schedule are instance fields, so one instance must not digest on two threads at
 * once.
 */
package com.weldania.base.x7http;

/**
 * SHA1消息摘要算法实现，输出20字节摘要
 */
public class Sha1Digest
{
	/** unsigned 32 bits **/
	private final int initialState[] = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0};
	private int hashState[] = new int[5];
	private int schedule[] = new int[80];

	/**
	 * Returns the digest length, 20, and leaves the result in hashState.
	 */
	private int update(byte data[])
	{
		System.arraycopy(initialState, 0, hashState, 0, initialState.length);
		data = pad(data);
		for (int chunk=0; chunk<data.length/64; chunk++)
		{
			for (int s=0; s<16; s++)
			{
				schedule[s] = readWord(data, chunk*64 + s*4);
			}
			processBlock();
		}

		return 20;
	}

	private byte[] pad(byte[] data)
	{
		int k0 = 0;
		int padLength = 0;
		byte paddedData[];

		// Padding adds 0x80, zeros and an 8-byte bit length so the total is a multiple of 64. A
		// 3-byte message gets 52 zeros: 3+1+52+8 = 64. A 56-byte message needs a second block:
		// 56+1+63+8 = 128.
		if (data.length % 64 < 56)
		{
			k0 = 56 - 1 - data.length%64;
			padLength = 64 + data.length - data.length%64;
		}
		else if (data.length % 64 == 56)
		{
			k0 = 63;
			padLength = 64 + data.length + 8;
		}
		else if (data.length % 64 > 56)
		{
			k0 = 63-data.length%64+56;
			padLength = 64 + 64 + data.length - data.length%64;
		}

		paddedData = new byte[padLength];

		System.arraycopy(data, 0, paddedData, 0, data.length);
		int p = data.length;
		paddedData[p++] = (byte)0x80;

		for (int k=0; k<k0; k++)
		{
			paddedData[p++] = 0;
		}

		// 消息位长度以大端序写入末尾8字节
		long len = (long)data.length*8;
		paddedData[p++] = (byte)((len >> 56));
		paddedData[p++] = (byte)((len >> 48)&0xFF);
		paddedData[p++] = (byte)((len >> 40)&0xFF);
		paddedData[p++] = (byte)((len >> 32)&0xFF);
		paddedData[p++] = (byte)((len >> 24)&0xFF);
		paddedData[p++] = (byte)((len >> 16)&0xFF);
		paddedData[p++] = (byte)((len >> 8)&0xFF);
		paddedData[p++] = (byte)(len&0xFF);

		return paddedData;
	}

	private int choose(int x, int y, int z)
	{
		return (x&y) | (~x&z);
	}

	private int parity(int x, int y, int z)
	{
		return x ^ y ^ z;
	}

	private int majority(int x, int y, int z)
	{
		return (x&y) | (x&z) | (y&z);
	}

	/**
	 * Uses >>> so the bits entering from the right are the high bits, not copies of the sign bit.
	 * n stays within 1 to 30 here.
	 */
	private int rotateLeft(int num, int n)
	{
		return (num << n) | (num >>> (32-n)); //右移补符号 与>>>补0 区别
	}

	private void processBlock()
	{
		// Expands the 16 loaded words to the 80 that the rounds consume.
		for (int s=16; s<=79; s++)
		{
			schedule[s] = rotateLeft(schedule[s-3]^schedule[s-8]^schedule[s-14]^schedule[s-16], 1);
		}

		int a=5, b[] = new int[a]; //a,b,c,d,e
		for (int i=0; i<a; i++)
		{
			b[i] = hashState[i];
		}

		for (int i=0; i<=19; i++) //f = (B&C) | ((~B)&D)
		{
			int temp = rotateLeft(b[0], 5) + choose(b[1], b[2], b[3]) + b[4] + schedule[i] + 0x5a827999;
			b[4] = b[3];
			b[3] = b[2];
			b[2] = rotateLeft(b[1], 30);
			b[1] = b[0];
			b[0] = temp;
		}

		for (int i=20; i<=39; i++) // f = B xor C xor D
		{
			int temp = rotateLeft(b[0], 5) + parity(b[1], b[2], b[3]) + b[4] + schedule[i] + 0x6ed9eba1;
			b[4] = b[3];
			b[3] = b[2];
			b[2] = rotateLeft(b[1], 30);
			b[1] = b[0];
			b[0] = temp;
		}

		for (int i=40; i<=59; i++)
		{
			int temp = rotateLeft(b[0], 5) + majority(b[1], b[2], b[3]) + b[4] + schedule[i] + 0x8f1bbcdc; //f = (B&C)|(B&D)|(C&D)
			b[4] = b[3];
			b[3] = b[2];
			b[2] = rotateLeft(b[1], 30);
			b[1] = b[0];
			b[0] = temp;
		}

		for (int i=60; i<=79; i++)
		{
			int temp = rotateLeft(b[0], 5) + parity(b[1], b[2], b[3]) + b[4] + schedule[i] + 0xca62c1d6; //f = B xor C xor D
			b[4] = b[3];
			b[3] = b[2];
			b[2] = rotateLeft(b[1], 30);
			b[1] = b[0];
			b[0] = temp;
		}

		for (int i=0; i<a; i++)
		{
			hashState[i] += b[i];
		}

		// Words 0 to 15 are refilled and 16 to 79 are rewritten for every block, so the result
		// does not rely on this reset.
		for (int i=0; i<schedule.length; i++)
		{
			schedule[i] = 0;
		}
	}

	/**
	 * 以大端序读取4字节为一个int
	 */
	private int readWord(byte data[], int p)
	{
		return ((data[p]&0xFF)<<24) | ((data[p+1]&0xFF)<<16) | ((data[p+2]&0xFF)<<8) | (data[p+3]&0xFF);
	}

	private void writeWord(int w, byte data[], int p)
	{
		data[p] = (byte)(w>>>24);
		data[p+1] = (byte)(w>>>16);
		data[p+2] = (byte)(w>>>8);
		data[p+3] = (byte)w;
	}

	private static String byteToHex(byte b)
	{
		char hexDigit[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		char[] array = new char[2];
		// A negative byte widens to an int with its high bits set, so masking is needed. 0xA5
		// becomes 0xFFFFFFA5; >>> 4 then & 0x0f gives 10, producing "a5".
		array[0] = hexDigit[(b >>> 4) & 0x0f];
		array[1] = hexDigit[b & 0x0f];
		return new String(array);
	}

	private static String toHex(byte[] digest)
	{
		String str="";
		for (int i=0; i<digest.length; i++)
		{
			str += byteToHex(digest[i]);
		}
		return str;
	}

	public byte[] digest(byte[] data)
	{
		update(data);
		byte hash[] = new byte[20];
		for (int i=0; i<hashState.length; i++)
		{
			writeWord(hashState[i], hash, i*4);
		}

		return hash;
	}

	/**
	 * Lower-case hex, always 40 characters.
	 */
	public String digestHex(byte[] data)
	{
		return toHex(digest(data));
	}

}
