/*
 * Rotates six-value sensor samples (acceleration x, y, z, then angular rate x, y, z) into a set
 * frame using two stored rotations. It also derives rotation coefficients and a slope angle from
 * samples. getAcc_Z_beta_Y_alp turns a reference vector into four sin/cos coefficients. Held as
 * ZYVector, these let rotatingCoor pass later samples through tranAcc_Z_beta_Y_alp and then tranXY
 * with the XYVector pair. A static three-row buffer, set up by initSample and fed by insertSample,
 * reports when readings have settled. responseReCode parses a device text line into the six-value
 * form. The rotating methods write their results back into an argument array and return it.
 */
package com.prirevan.gooddriver.obd.acc;

public class AccResolving
{

	/**
	 * Four coefficients in the layout getAcc_Z_beta_Y_alp returns: sin and cos for the x-y turn at
	 * 0 and 1, then for the y-z turn at 2 and 3.
	 */
	private double[] ZYVector;
	/**
	 * Sin at 0 and cos at 1 for the x-y turn in tranXY, the same pair layout getSecondBasicAngles
	 * returns.
	 */
	private double[] XYVector;

	/**
	 * The arrays are kept by reference, so later writes to them change every following
	 * rotatingCoor call.
	 */
	public AccResolving(double[] ZYVector, double[] XYVector)
	{
		this.ZYVector = ZYVector;
		this.XYVector = XYVector;

	}

	/**
	 * Static, so one rolling buffer is shared by all instances; it is null until initSample runs,
	 * and insertSample needs it.
	 */
	public static double[][] sampleData;
	public static int sampleCount;

	/**
	 * 将加速度和角速度数据转换到设定的坐标系
	 *
	 * @param acc
	 *            加速度x,y,z及角速度x,y,z
	 */
	public double[] rotatingCoor(double[] acc)
	{
		// Decided on the raw reading before the in-place turns overwrite acc; when |x| outweighs
		// |y|, the final z angular rate is negated.
		boolean isF = Math.abs(acc[0]) > Math.abs(acc[1]);

		// Returns acc itself, so SZ and the caller's array are the same object after both turns.
		double[] tempSZ = tranAcc_Z_beta_Y_alp(acc);
		double[] SZ = tranXY(tempSZ);

		if (isF)
		{
			SZ[5] = -SZ[5];

		}

		return SZ;
	}

	public static void initSample()
	{
		sampleData = new double[3][6];
		sampleCount = 0;
	}

	/**
	 * 样本缓冲区填满且所有样本都在阈值范围内时返回true
	 */
	public static boolean insertSample(double[] sample)
	{
		boolean isStable = false;
		sampleCount++;
		// Shift each row up one, dropping the oldest, so the newest sample always lands in the
		// last row.
		for (int i = 1; i < sampleData.length; i++)
		{
			for (int j = 0; j < sampleData[i].length; j++)
			{
				sampleData[i - 1][j] = sampleData[i][j];

			}

		}
		for (int i = 0; i < sample.length; i++)
		{
			sampleData[sampleData.length - 1][i] = sample[i];

		}
		// With three rows this first passes on the fourth call, so three inserts alone never
		// report stable.
		if (sampleCount > sampleData.length)
		{
			isStable = true;
			for (int i = 0; i < sampleData.length; i++)
			{
				// Squared magnitude minus one can't drop below -1, so only a squared magnitude
				// above 2.05 fails; (0, 0, 1) gives 0 and passes.
				if (Math.abs(sampleData[i][0] * sampleData[i][0] + sampleData[i][1] * sampleData[i][1] + sampleData[i][2] * sampleData[i][2] - 1) > 1.05)
				{
					isStable = false;
					break;
				}
				else if ((Math.abs(sampleData[i][3]) + Math.abs(sampleData[i][4]) + Math.abs(sampleData[i][5])) > 30)
				{
					// Reached when the absolute angular rates sum past 30, e.g. 10, 15 and 6 give
					// 31.
					isStable = false;
					break;
				}

			}

		}

		return isStable;
	}

	public static double[] responseReCode(String response)
	{
		double[] sample = new double[6];
		// Needs at least four comma-separated parts, the first at least nine hex digits; shorter
		// input throws an index exception, and bad digits throw NumberFormatException.
		String[] parts = response.split(",");

		String partOne = parts[0];
		int Ax = Integer.valueOf(partOne.substring(0, 3), 16);
		int Ay = Integer.valueOf(partOne.substring(3, 6), 16);
		int Az = Integer.valueOf(partOne.substring(6, 9), 16);
		// Each three-hex-digit field is offset by 2000 and divided by 1000: 7D0 (2000) gives 0.0
		// and BB8 (3000) gives 1.0.
		sample[0] = (Ax - 2000) / 1000.0;
		sample[1] = (Ay - 2000) / 1000.0;
		sample[2] = (Az - 2000) / 1000.0;

		sample[3] = Integer.parseInt(parts[1]);// x轴角速度
		sample[4] = Integer.parseInt(parts[2]);
		sample[5] = -Integer.parseInt(parts[3]);
		return sample;
	}

	/**
	 * Overwrites tAcc and returns four values: the sin and cos of beta, then the rotated y and the
	 * negated z, scaled to unit length, used for the second rotation.
	 */
	public static double[] getAcc_Z_beta_Y_alp(double[] tAcc)
	{

		double beta = getVectorAngle(tAcc);
		// This is pi minus the angle; with getVectorAngle's sin -x/r and cos y/r, its sin is -x/r
		// and cos -y/r, so the turn below leaves x at 0 and y at -r.
		beta = -(beta - Math.PI);
		// 进行坐标系的转换，z轴绕Y轴反方向旋转beta
		double[] tempsin = new double[4];
		tempsin[0] = Math.sin(beta);
		tempsin[1] = Math.cos(beta);
		double lengthOfvector = Math.sqrt(tAcc[0] * tAcc[0] + tAcc[1] * tAcc[1]);
		// When x and y are both zero, getVectorAngle yields NaN, so this branch falls back to an
		// identity turn (sin 0, cos 1).
		if (lengthOfvector > 0)
		{
			double tempa = tAcc[1];
			double tempb = tAcc[0];
			tAcc[1] = tempa * tempsin[1] + tempb * tempsin[0];
			tAcc[0] = tempb * tempsin[1] - tempa * tempsin[0];
		}
		else
		{
			tempsin[0] = 0;
			tempsin[1] = 1;
		}
		double lengthOfyz = Math.sqrt(tAcc[1] * tAcc[1] + tAcc[2] * tAcc[2]);
		// The same idea in the y-z plane moves the whole vector onto negative z with its length
		// kept; (1, 0, 0) ends as (0, 0, -1).
		tempsin[2] = tAcc[1];
		tempsin[3] = -tAcc[2];
		if (lengthOfyz > 0)
		{
			tempsin[2] /= lengthOfyz;
			tempsin[3] /= lengthOfyz;
		}
		double tempa = tAcc[1];
		double tempb = tAcc[2];
		tAcc[1] = tempa * tempsin[3] + tempb * tempsin[2];
		tAcc[2] = tempb * tempsin[3] - tempa * tempsin[2];

		return tempsin;
	}

	public static double getSlopeAngle(double[] Acc, double[] sin)
	{

		// The first argument supplies the coefficients, and sin is the six-value sample rotated in
		// place; only its first three entries are used below.
		double[] t = tranAcc_Z_beta_Y_alp(Acc, sin);
		// Degrees between the rotated vector and negative z: (0, 0, -1) gives 0 and (0, 1, 0)
		// gives 90; a zero vector gives NaN.
		double alpha = Math.acos(-t[2] / Math.sqrt(t[0] * t[0] + t[1] * t[1] + t[2] * t[2])) / Math.PI * 180;
		return alpha;
	}

	/**
	 * Same two turns as the instance overload, but the coefficients come from tAcc (sin/cos at 0,
	 * 1 and at 2, 3), and the six entries of sin are overwritten and returned.
	 */
	public static double[] tranAcc_Z_beta_Y_alp(double[] tAcc, double[] sin)
	{

		double tempa, tempb;
		tempa = sin[1];
		tempb = sin[0];
		sin[1] = tempa * tAcc[1] + tempb * tAcc[0];
		sin[0] = tempb * tAcc[1] - tempa * tAcc[0];
		tempa = sin[1];
		tempb = sin[2];
		sin[1] = tempa * tAcc[3] + tempb * tAcc[2];
		sin[2] = tempb * tAcc[3] - tempa * tAcc[2];
		tempa = sin[4];
		tempb = sin[3];
		sin[4] = tempa * tAcc[1] + tempb * tAcc[0];
		sin[3] = tempb * tAcc[1] - tempa * tAcc[0];
		tempa = sin[4];
		tempb = sin[5];
		sin[4] = tempa * tAcc[3] + tempb * tAcc[2];
		sin[5] = tempb * tAcc[3] - tempa * tAcc[2];
		return sin;
	}

	public double[] tranAcc_Z_beta_Y_alp(double[] tAcc)
	{

		double tempa, tempb;
		tempa = tAcc[1];
		tempb = tAcc[0];
		tAcc[1] = tempa * ZYVector[1] + tempb * ZYVector[0];
		tAcc[0] = tempb * ZYVector[1] - tempa * ZYVector[0];
		tempa = tAcc[1];
		tempb = tAcc[2];
		tAcc[1] = tempa * ZYVector[3] + tempb * ZYVector[2];
		tAcc[2] = tempb * ZYVector[3] - tempa * ZYVector[2];
		tempa = tAcc[4];
		tempb = tAcc[3];
		tAcc[4] = tempa * ZYVector[1] + tempb * ZYVector[0];
		tAcc[3] = tempb * ZYVector[1] - tempa * ZYVector[0];
		tempa = tAcc[4];
		tempb = tAcc[5];
		tAcc[4] = tempa * ZYVector[3] + tempb * ZYVector[2];
		tAcc[5] = tempb * ZYVector[3] - tempa * ZYVector[2];

		return tAcc;
	}

	public static double getVectorAngle(double[] tAcc)
	{

		double[] temp = new double[2];
		temp[0] = 0;
		// temp is (0, r), so sint reduces to -x/r and cost to y/r; an r of zero makes both NaN,
		// and the result is NaN.
		temp[1] = Math.sqrt(tAcc[0] * tAcc[0] + tAcc[1] * tAcc[1]);
		double sint = (tAcc[1] * temp[0] - tAcc[0] * temp[1]) / (temp[0] * temp[0] + temp[1] * temp[1]);
		double cost = (tAcc[0] * temp[0] + tAcc[1] * temp[1]) / (temp[0] * temp[0] + temp[1] * temp[1]);

		double angle;
		// atan alone spans half a circle, so the quadrant is restored from the signs, giving a
		// result in [0, 2*pi); e.g. (1, 0) gives sint -1, cost 0, hence 3*pi/2.
		if (cost == 0)
		{
			angle = (sint > 0) ? (Math.PI / 2.0) : (3.0 * Math.PI / 2.0);
		}
		else
		{

			double tan = Math.atan(sint / cost);// [-pi/2 pi/2]
			if (tan >= 0)
			{// 第一、三象限
				angle = (cost > 0) ? tan : (tan + Math.PI);
			}
			else
			{// 第二、四象限
				angle = (cost >= 0) ? (tan + 2 * Math.PI) : (tan + Math.PI);
			}
		}

		return angle;
	}

	public static double[] getSecondBasicAngles(double acc[], double[] sin, int speed)
	{
		double temp[] = new double[2];
		// Rotates sin in place with acc as coefficients, then returns the sin and cos of pi minus
		// its x-y angle, i.e. -x/r and -y/r; e.g. a rotated x-y of (0, 2) gives (0, -1).
		double angle = getVectorAngle(tranAcc_Z_beta_Y_alp(acc, sin));
		angle = -(angle - Math.PI);
		temp[0] = Math.sin(angle);
		temp[1] = Math.cos(angle);
		return temp;
	}

	public double[] tranXY(double[] tAcc)
	{

		double tempa, tempb;
		tempa = tAcc[1];
		tempb = tAcc[0];
		// y' = y*cos + x*sin and x' = x*cos - y*sin, with sin at XYVector[0]; entries 2 and 5 stay
		// untouched.
		tAcc[1] = tempa * XYVector[1] + tempb * XYVector[0];
		tAcc[0] = tempb * XYVector[1] - tempa * XYVector[0];

		tempa = tAcc[4];
		tempb = tAcc[3];
		tAcc[4] = tempa * XYVector[1] + tempb * XYVector[0];
		tAcc[3] = tempb * XYVector[1] - tempa * XYVector[0];

		return tAcc;
	}
}
