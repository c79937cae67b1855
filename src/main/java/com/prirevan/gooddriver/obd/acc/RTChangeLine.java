/*
 * Detects lane changes, turns and post-lane-change braking from a stream of motion, GPS and OBD
 * samples. Gyro Z readings are cut into same-signed runs ("groups") that rotate through three
 * LineStatus slots: bufferDriving, preDriving and curDriving. Two adjacent opposite-signed groups
 * that pass the pairing tests become a CLItem in a linked chain and are reported through the
 * delegate's clItem; single strong groups are reported as turns. A 15-slot GPS ring buffer
 * supplies speed, heading change and acceleration for each group's time span. OBD readings track
 * pedal and deceleration state for brake reports, and initAlgorithm must run before any insert
 * call.
 */
package com.prirevan.gooddriver.obd.acc;

import java.util.ArrayList;

/**
 * Subclasses supply storage for each closed group, final output and the acceleration derived from
 * OBD speed; every other piece of state lives in the fields declared after the methods.
 */
public abstract class RTChangeLine {
	/**
	 * Receives every accepted motion sample; any positive code it returns is forwarded to the
	 * delegate as clItem type 3.
	 */
	private Detection detectionObj;
	private RTAResol rtAResol;

	/**
	 * Allocates every buffer and LineStatus slot and resets all counters, so each insert method
	 * depends on it having run; directionType is only ever compared with 0, in isTurning.
	 */
	public void initAlgorithm(DelegateObj delegateObj, CL_RecogConfig config, int direction) {
		/*
		 * 参数初始化
		 */
		this.cl_RecogConfig = config;
		cl_count = 1;
		preSpeedLever = 1;
		curSpeedLever = 1;
		directionType = direction;
		directCount = 0;
		curDataItem = new DataItem();
		curDataItem.itemType = 0;
		preDriving = new LineStatus();
		curDriving = new LineStatus();
		bufferDriving = new LineStatus();
		detectionObj = new Detection();
		curCLItem = null;
		CL_List_count = 0;
		accItemIndex = 0;
		sumVal = 0.0;
		sumAngel = 0.0;
		paralelDist = 0.0;
		preGyroDataTimeSpan = 0;
		curGroupCount = 0;
		maxGyroVal = 0;
		isOutThre = false;
		curDirection = -1;
		preDirection = -1;
		curId = 0;
		status_time_count = 0;
		sumDistance = 0;

		// Pedal thresholds are copied once from the config; isFollowCL starts true, which blocks
		// brake reports until a lane change has been reported.
		brakeItem = new BrakeItem();
		brakeItem.UV_MIN_APP = cl_RecogConfig.USER_VEHICLE_UV_MIN_APP;
		brakeItem.UV_MIN_TP = cl_RecogConfig.USER_VEHICLE_UV_MIN_TP;
		brakeItem.vehicle_status = 0;
		brakeItem.VEHICLE_status_beginTimeSpan = 0;
		brakeItem.curAccl = 0;
		brakeItem.isFollowCL = true;

		curGpsIndex = 0;
		preGpsIndex = 0;
		gpsItemCount = 0;
		gpsItemIndex = 0;

		// The ring size of 15 is repeated as a literal in insertGPSData and getLineStatusAvgSpeed,
		// so all three places must change together.
		int bufferLength = 15;
		gpsTimeSpanList = new int[bufferLength];
		gpsSpeedList = new double[bufferLength];
		gpsAngleList = new double[bufferLength];
		gpsIndexList = new int[bufferLength];
		for (int i = 0; i < bufferLength; i++) {
			gpsTimeSpanList[i] = 0;
			gpsSpeedList[i] = 0;
			gpsAngleList[i] = 0;
			gpsIndexList[i] = 0;
		}

		// Both detail arrays need 26 slots because doDelegateFunction writes indices 0 to 25.
		CL_details = new double[26];
		turn_details = new double[26];
		curLRFBAngle = new double[2];
		for (int i = 0; i < CL_details.length; ++i) {
			CL_details[i] = 0;
			turn_details[i] = 0;
		}
		this.deleFun = delegateObj;
		this.rtAResol = new RTAResol();
	}

	/**
	 * Adds speed times the milliseconds since the previous fix, divided by 1000, to sumDistance;
	 * for example 10 speed units over 1000 ms adds 10. The very first fix adds nothing because
	 * there is no earlier timestamp.
	 */
	public void insertGPSData(double angle, double speed, int timeSpan) {
		if (gpsItemCount > 0)
			sumDistance += ((timeSpan - gpsTimeSpanList[preGpsIndex]) * speed) / 1000.0;
		// A running sequence number, starting at 1, is stored beside each slot so a group can
		// report which fixes it covered.
		gpsItemIndex++;

		gpsTimeSpanList[curGpsIndex] = timeSpan;
		gpsSpeedList[curGpsIndex] = speed;
		gpsAngleList[curGpsIndex] = angle;

		gpsIndexList[curGpsIndex] = gpsItemIndex;

		// preGpsIndex always points at the newest fix and curGpsIndex at the next slot to
		// overwrite, which is the oldest once the ring is full; after 16 fixes cur is 1 and pre is
		// 0.
		preGpsIndex = curGpsIndex;
		curGpsIndex = ((curGpsIndex + 1) % 15);

		gpsItemCount++;
	}

	/**
	 * Types 1 and 2 are pedal readings compared against UV_MIN_APP and UV_MIN_TP, and type 3 is
	 * speed. While a gyro group is open, an above-threshold reading starts the refuel window the
	 * first time and moves its end on later readings.
	 */
	public void insertOBDData(double value, int type, int timeSpan) {
		if ((type == 1) || (type == 2)) {
			if ((isOutThre) && (type == 1) && (value > brakeItem.UV_MIN_APP)) {
				if (startRefuelTime == 0.0D)
					startRefuelTime = timeSpan;
				else
					endRefuelTime = timeSpan;
			} else if ((isOutThre) && (type == 2) && (value > brakeItem.UV_MIN_TP)) {
				if (startRefuelTime == 0.0D)
					startRefuelTime = timeSpan;
				else
					endRefuelTime = timeSpan;
			}
			// A reading at or below its threshold sets vehicle_status to 1 and keeps the timestamp
			// of the first such reading, and any higher reading resets the status to 0; the begin
			// timestamp therefore measures how long the pedal has stayed low.
			if ((type == 1) && (value <= brakeItem.UV_MIN_APP)) {
				if (brakeItem.vehicle_status == 0) {
					brakeItem.VEHICLE_status_beginTimeSpan = timeSpan;
				}
				brakeItem.vehicle_status = 1;
			} else if ((type == 2) && (value <= brakeItem.UV_MIN_TP)) {
				if (brakeItem.vehicle_status == 0) {
					brakeItem.VEHICLE_status_beginTimeSpan = timeSpan;
				}
				brakeItem.vehicle_status = 1;
			} else {
				brakeItem.vehicle_status = 0;
			}
		}

		if (type == 3)
		{
			insertObdSpdAcc(timeSpan, getOBDSpeedAcc(timeSpan, value), value);
		}
		// The refuel flag needs a window longer than 1000 ms, and insertAccData clears it whenever
		// a group closes.
		if (endRefuelTime - startRefuelTime > 1000.0)
			isRefuel = true;
	}

	/**
	 * acc_status is 1 while the acceleration stays below -1.1; bFlag is true only on the sample
	 * where such a deceleration ends.
	 */
	private void insertObdSpdAcc(int beginTimeSpan, double acc, double speed) {
		brakeItem.curAccl = acc;
		boolean bFlag = false;
		if (brakeItem.curAccl < -1.1D) {
			if (brakeItem.acc_status == 0) {
				brakeItem.acc_status_beginTimeSpan = beginTimeSpan;
			}
			brakeItem.acc_status = 1;
		} else {
			if (brakeItem.acc_status == 1) {
				bFlag = true;
			}
			brakeItem.acc_status = 0;
		}

		// Brakes are reported only within brakeItem_limitTimeLength of the last lane change's end
		// time (CL_details[5]) and only while isFollowCL is false. Below -3 the type is 3. If a
		// deceleration ends while the pedal is low, the type is 2 when both phases lasted over
		// 1500 ms, otherwise 1. Any brake report sets isFollowCL back to true, so at most one
		// follows each lane change.
		if (beginTimeSpan - CL_details[5] < cl_RecogConfig.brakeItem_limitTimeLength) {
			if (!(brakeItem.isFollowCL)) {
				if (brakeItem.curAccl < -3.0D)
					doDelegateFunction(3);
				else if ((brakeItem.vehicle_status == 1) && (bFlag))
					if ((beginTimeSpan - brakeItem.VEHICLE_status_beginTimeSpan > 1500)
							&& (beginTimeSpan - brakeItem.acc_status_beginTimeSpan > 1500))
						doDelegateFunction(2);
					else
						doDelegateFunction(1);
			}
		}
		preSpeedLever = curSpeedLever;
		// Multiplying by 3.6 converts m/s to km/h. For example, 25 gives 90 km/h, which is level 4
		// with factor 0.5. The config is rescaled only when the level changes, not on every
		// sample.
		double speedVal = speed * 3.6D;
		if (speedVal < 60.0D) {
			curSpeedLever = 1;
			speedLeverVal = 1.0D;
		} else if (speedVal < 80.0D) {
			curSpeedLever = 2;
			speedLeverVal = 0.8D;
		} else if (speedVal < 90.0D) {
			curSpeedLever = 3;
			speedLeverVal = 0.6D;
		} else if (speedVal < 100.0D) {
			curSpeedLever = 4;
			speedLeverVal = 0.5D;
		} else if (speedVal < 110.0D) {
			curSpeedLever = 5;
			speedLeverVal = 0.4D;
		} else {
			curSpeedLever = 6;
			speedLeverVal = 0.4D;
		}

		if (preSpeedLever != curSpeedLever)
			cl_RecogConfig.changeConfig(speedLeverVal);
	}

	/**
	 * Main entry for motion samples. It returns 2 when this sample completes a lane-change pair
	 * and 0 otherwise, including for dropped samples.
	 */
	public int insertAccData(double accx, double accy, double accz, double gyrox, double gyroy, double gyroz,
			int beginTimeSpan) {
		// accItemIndex counts every call, dropped ones too, and these indices mark group
		// boundaries in accBeginIndex and accEndIndex.
		accItemIndex++;
		if (accItemIndex == 1) {
			startTime = beginTimeSpan;
		} else {
			endTime = beginTimeSpan;
		}

		// A sample is processed only if the previous one is at most 1000 ms old; otherwise only
		// its timestamp is kept, so the first sample after a gap just restarts the timing.
		if ((preGyroDataTimeSpan != 0) && (beginTimeSpan - preGyroDataTimeSpan <= 1000)) {
			double[] accData = { accx, accy, accz, gyrox, gyroy, gyroz };
			double gyroZVal = rtAResol.tranGYZBySelf(accData);
			// The detector is fed before the plausibility checks below, so it also sees samples
			// that are then dropped.
			direCode = detectionObj.insertData(accx, accy, accz, gyrox, gyroy, gyroZVal, beginTimeSpan);
			if (direCode > 0) {
				double[] CLEvent = { direCode };
				deleFun.clItem(CLEvent, 3);
			}
			// implausible samples are dropped without updating the previous timestamp
			if ((Math.abs(gyrox) + Math.abs(gyroy) > 300.0D)) {
				return 0;
			}
			// Drops samples whose squared acceleration magnitude differs from 1 by more than 1.05;
			// for example, (0, 0, 1.5) gives 2.25 - 1 = 1.25 and is dropped.
			if (Math.abs(accx * accx + accy * accy + accz * accz - 1.0D) > 1.05D) {
				return 0;
			}
			// Every gyro threshold used later (gyroZThre, maxGyroValThre, turn limits) applies to
			// this scaled value.
			gyroZVal /= 16.384D;

			if (isOutThre == false) {
				sumAngel = 0.0D;
				sumVal = 0.0D;
				paralelDist = 0.0D;
				maxGyroVal = 0.0D;
			}
			// A value of exactly zero leaves curDirection unchanged; positive sets 1 and negative
			// sets 0.
			preDirection = curDirection;
			if (gyroZVal > 0.0D) {
				curDirection = 1;
			}
			if (gyroZVal < 0.0D) {
				curDirection = 0;
			}

			// A weak group stashed in bufferDriving that is still unpaired 2000 ms after
			// preDriving ended gets one last left-only pairing attempt; clearing the flag first
			// makes this happen once.
			if ((beginTimeSpan - preDriving.endTime > 2000)
					&& (isBufferReady == true)) {
				isBufferReady = false;

				isChangeLine(2);
			}
			int insertType = 0;
			// A group continues only while the sign is unchanged and |gyroZ| exceeds gyroZThre. A
			// sign flip closes the group even at a large value, and the next same-signed sample
			// opens a new one.
			if (!((curDirection == preDirection)
					&& ((gyroZVal > cl_RecogConfig.gyroZThre) || (gyroZVal < -cl_RecogConfig.gyroZThre)))) {
				isOutThre = false;

				// Only groups whose integrated sum exceeds sumValThre are kept; weaker ones are
				// simply discarded by the reset below.
				if ((sumVal > cl_RecogConfig.sumValThre) || (sumVal < -cl_RecogConfig.sumValThre)) {
					curId += 1;

					// Shifts slots: the current group becomes the previous one, and the
					// just-closed accumulators become the current group.
					preDriving.endTime = curDriving.endTime;
					preDriving.accEndIndex = curDriving.accEndIndex;

					preDriving.sumVal = curDriving.sumVal;
					preDriving.sumAngel = curDriving.sumAngel;
					preDriving.paralelDist = curDriving.paralelDist;

					preDriving.maxGyroVal = curDriving.maxGyroVal;
					preDriving.valCount = curDriving.valCount;

					preDriving.max_fbAngle = curDriving.max_fbAngle;
					preDriving.max_lrAngle = curDriving.max_lrAngle;

					preDriving.curDistance = curDriving.curDistance;

					curDriving.endTime = beginTimeSpan;
					curDriving.accEndIndex = accItemIndex;

					curDriving.sumVal = sumVal;
					curDriving.sumAngel = sumAngel;
					curDriving.paralelDist = paralelDist;

					curDriving.maxGyroVal = maxGyroVal;

					// Samples per 5000 ms of group time; for example, 50 samples over 2000 ms
					// gives 125.
					curDriving.valCount = (curGroupCount / (curDriving.endTime - curDriving.beginTime) * 5000.0D);

					curDriving.max_fbAngle = maxFBAngle;
					curDriving.max_lrAngle = maxLRAngle;

					curDriving.curDistance = sumDistance;

					preDriving.gpsBeginTime = curDriving.gpsBeginTime;
					preDriving.gpsEndTime = curDriving.gpsEndTime;
					preDriving.avgSpeed = curDriving.avgSpeed;
					preDriving.angleChange = curDriving.angleChange;
					preDriving.minAccVal = curDriving.minAccVal;
					preDriving.maxAccVal = curDriving.maxAccVal;

					// Recomputes the GPS-based fields of both preDriving and curDriving from the
					// ring, using the newest slot and the fix count.
					getLineStatusAvgSpeed(preGpsIndex, gpsItemCount);

					insertType = showLineSatusResult();

					insert(curDriving);

					if ((insertType > 0) && (deleFun != null)) {
						doDelegateFunction(0);
					}
					// Only a group that did not complete a lane-change pair is tested as a turn.
					if (insertType == 0) {
						isTurning();
					}

				}

				// This reset runs on every non-continuing sample, so the refuel window only spans
				// the inside of a group.
				isRefuel = false;
				startRefuelTime = 0.0D;
				endRefuelTime = 0.0D;

				sumVal = 0.0D;
				sumAngel = 0.0D;
				paralelDist = 0.0D;
				curGroupCount = 0.0D;
				status_time_count = 0;

			} else {
				// First sample of a new group: the old begin index is passed to preDriving before
				// curDriving takes the new one, and any pending buffer evaluation is cancelled.
				if (isOutThre == false) {
					isBufferReady = false;

					curDriving.beginTime = beginTimeSpan;
					preDriving.accBeginIndex = curDriving.accBeginIndex;
					curDriving.accBeginIndex = accItemIndex;
					sumVal = 0.0D;
					sumAngel = 0.0D;
					paralelDist = 0.0D;
					maxGyroVal = 0.0D;
					maxFBAngle = 0.0D;
					maxLRAngle = 0.0D;
					rtAResol.insertBasic(new double[] { accx, accy, accz, gyrox, gyroy, gyroZVal });
				}
				// sumVal integrates gyro times milliseconds and sumAngel gyro times seconds. For
				// example, 10 over 20 ms adds 200 and 0.2. paralelDist adds speed times seconds
				// times the sine of sumAngel converted from degrees: 15 over 20 ms at 2 degrees
				// adds about 0.0105.
				sumVal += gyroZVal * (beginTimeSpan - preGyroDataTimeSpan);
				// Speed comes from the newest GPS fix, not from one matched to this sample's time.
				double velocity = gpsSpeedList[preGpsIndex];
				double dt = beginTimeSpan - preGyroDataTimeSpan;
				sumAngel += gyroZVal * (beginTimeSpan - preGyroDataTimeSpan) / 1000.0D;
				paralelDist += velocity * dt / 1000.0D * Math.sin(sumAngel / 180.0D * 3.141592653589793D);
				curGroupCount += 1;
				if (Math.abs(gyroZVal) > maxGyroVal) {
					maxGyroVal = Math.abs(gyroZVal);
				}
				double[] attitudeVal = { accx, accy, accz, gyrox, gyroy, gyroZVal };
				curLRFBAngle[0] = rtAResol.getSlopeAngle(attitudeVal);
				if (Math.abs(curLRFBAngle[0]) > maxLRAngle) {
					maxLRAngle = Math.abs(curLRFBAngle[0]);
				}
				if (Math.abs(curLRFBAngle[1]) > maxFBAngle) {
					maxFBAngle = Math.abs(curLRFBAngle[1]);
				}

				isOutThre = true;

				status_time_count += 1;
			}

			// Only processed samples reach this line; dropped ones returned before it and keep the
			// older timestamp.
			preGyroDataTimeSpan = beginTimeSpan;

			return insertType;
		}

		preGyroDataTimeSpan = beginTimeSpan;

		return 0;
	}

	/**
	 * For opposite-signed current and previous groups, the pair is tested only if isWheeling
	 * returns 0, and a successful pairing yields 2. On a failed pairing preDriving becomes a copy
	 * of curDriving. For same-signed groups, only preDriving's begin time and begin index move to
	 * the current group.
	 */
	private int showLineSatusResult() {
		int type = 0;

		if (curDriving.sumVal * preDriving.sumVal < 0.0D) {
			int wresult = isWheeling();
			if (wresult == 0) {
				if (isChangeLine(1)) {
					type = 2;
				} else
					preDriving.copy(curDriving);
			}
		} else {
			preDriving.accBeginIndex = curDriving.accBeginIndex;
			preDriving.beginTime = curDriving.beginTime;
		}
		return type;
	}

	/**
	 * An average speed above 90 on either group rejects the pair; -1, meaning no GPS, does not.
	 * Otherwise the pair needs opposite signs, a total span under 15000 ms, a gap under
	 * f_b_DrivingTimeLength, one max gyro at the threshold or above, a large enough combined or
	 * single sum, and sum magnitudes closer than isCLDriving_3.
	 */
	private boolean isCLDrivingGroup(LineStatus preLS, LineStatus curLS) {
		boolean isCLDrivingGroup = false;

		if ((preLS.avgSpeed > 90.0D) || (curLS.avgSpeed > 90.0D)) {
			return false;
		}

		if ((preLS.sumVal * curLS.sumVal < 0.0D) && (curLS.endTime - preLS.beginTime < 15000)
				&& (curLS.beginTime - preLS.endTime < cl_RecogConfig.f_b_DrivingTimeLength)
				&& ((curLS.maxGyroVal >= cl_RecogConfig.maxGyroValThre)
						|| (preLS.maxGyroVal >= cl_RecogConfig.maxGyroValThre))
				&& (((Math.abs(preLS.sumVal) + Math.abs(curLS.sumVal) >= cl_RecogConfig.isCLDriving_1)
						|| (Math.abs(preLS.sumVal) >= cl_RecogConfig.isCLDriving_2)
						|| (Math.abs(curLS.sumVal) >= cl_RecogConfig.isCLDriving_2))
						&& (Math.abs(Math.abs(preLS.sumVal) - Math.abs(curLS.sumVal)) < cl_RecogConfig.isCLDriving_3))) {
			// If none of these five displacement patterns holds, the pair is still accepted by the
			// final return true; when one holds, the speed-dependent check below may reject it.
			if ((((Math.abs(preLS.paralelDist) > 1.0D) && (Math.abs(curLS.paralelDist) > 0.5D))
					|| ((Math.abs(preLS.paralelDist) > 0.7D) && (Math.abs(curLS.paralelDist) > 1.0D))
					|| ((Math.abs(preLS.paralelDist) > 1.0D)
							&& (Math.abs(preLS.sumVal) + Math.abs(curLS.sumVal) > 10000.0D)
							&& (Math.abs(curLS.sumVal) > 3000.0D))
					|| ((Math.abs(curLS.paralelDist) > 3.0D) && (Math.abs(curLS.sumVal) > 3000.0D))
					|| ((Math.abs(preLS.paralelDist) > 2.0D)
							&& (Math.abs(preLS.sumVal) + Math.abs(curLS.sumVal) > 8000.0D)
							&& (Math.abs(curLS.sumVal) > 1000.0D)))) {
				// At 30 km/h or more, a pair is rejected when the combined displacement is under 3
				// and either the combined displacement is under 1.5 or the previous one is under
				// 0.6. For example, 0.5 and 1.2 sum to 1.7, so the pair is rejected.
				if (preLS.avgSpeed * 3.6D >= 30.0D) {
					if (((Math.abs(preLS.paralelDist) + Math.abs(curLS.paralelDist) < 1.5D)
							|| (Math.abs(preLS.paralelDist) < 0.6D) || (Math.abs(preLS.paralelDist) < 0.3D))
							&& (Math.abs(preLS.paralelDist) + Math.abs(curLS.paralelDist) < 3.0D)) {
						return false;
					}
				} else {
					if ((Math.abs(preLS.paralelDist) + Math.abs(curLS.paralelDist) < 1.0D)
							|| (Math.abs(preLS.paralelDist) < 0.4D)) {
						return false;
					}
					return true;
				}
				return true;
			}

			return true;
		}

		return isCLDrivingGroup;
	}

	// 判断是否联合两个相邻换道及其特征提取
	private boolean isChangeLine(int iCLGroupType) {
		boolean isInsert = false;

		boolean isGroupByLeft = isCLDrivingGroup(bufferDriving, preDriving);
		boolean isGroupByRight = false;
		if (iCLGroupType == 1)
			isGroupByRight = isCLDrivingGroup(preDriving, curDriving);
		if ((isGroupByLeft) || (isGroupByRight)) {
			trimCLList(1);
			if (CL_List_count > 0) {
				curCLItem.next = new CLItem();

				curCLItem.next.preDriving = new LineStatus();
				curCLItem.next.curDriving = new LineStatus();

				curCLItem.next.pre = curCLItem;
				curCLItem = curCLItem.next;
				CL_List_count += 1;
			} else {
				curCLItem = new CLItem();
				curCLItem.preDriving = new LineStatus();
				curCLItem.curDriving = new LineStatus();
				CL_List_count = 1;
			}
			if ((isGroupByLeft) && (isGroupByRight)) {
				// When both pairs match, the one with closer magnitudes wins. For example, |cur|
				// 5000, |pre| 4000 and |buf| 2000 give 1000 against 2000, so previous+current is
				// used. A chosen buffer has its sums zeroed so it cannot pair twice.
				if (Math.abs(Math.abs(curDriving.sumVal) - Math.abs(preDriving.sumVal)) < Math.abs(
						Math.abs(bufferDriving.sumVal) - Math.abs(preDriving.sumVal))) {
					curCLItem.preDriving.copy(preDriving);
					curCLItem.curDriving.copy(curDriving);
				} else {
					curCLItem.preDriving.copy(bufferDriving);
					bufferDriving.sumVal = 0.0D;
					bufferDriving.sumAngel = 0.0D;
					bufferDriving.paralelDist = 0.0D;
					curCLItem.curDriving.copy(preDriving);
				}
			} else if (isGroupByRight) {
				curCLItem.preDriving.copy(preDriving);
				curCLItem.curDriving.copy(curDriving);
			} else {
				curCLItem.preDriving.copy(bufferDriving);
				bufferDriving.sumVal = 0.0D;
				bufferDriving.sumAngel = 0.0D;
				bufferDriving.paralelDist = 0.0D;
				curCLItem.curDriving.copy(preDriving);
			}

			// The direction comes from the sign of curDriving.sumVal even when the buffer+previous
			// pair was chosen: positive gives 2, otherwise 1.
			if (curDriving.sumVal > 0.0D) {
				curCLItem.directionType = 2;
			} else {
				curCLItem.directionType = 1;
			}

			double avgSpeed = (curCLItem.preDriving.avgSpeed + curCLItem.curDriving.avgSpeed) / 2.0D;

			curCLItem.overhasty = 0;
			// overhasty becomes 1 if, for any index, the km/h average exceeds speedThres[i] and
			// either max gyro exceeds maxGyroZThres[i]; the two arrays are read in parallel, so
			// maxGyroZThres must be at least as long.
			for (int i = 0; i < cl_RecogConfig.speedThres.length; ++i) {
				if ((avgSpeed * 3.6D > cl_RecogConfig.speedThres[i])
						&& ((curCLItem.preDriving.maxGyroVal > cl_RecogConfig.maxGyroZThres[i])
								|| (curCLItem.curDriving.maxGyroVal > cl_RecogConfig.maxGyroZThres[i])))
					curCLItem.overhasty = 1;
			}
			cl_count += 1;
			isInsert = true;

			// After a type-1 pairing, the net effect is that preDriving keeps the current group's
			// begin time, begin index and max gyro with zeroed sums, and curDriving is cleared, so
			// neither group can pair again.
			if (iCLGroupType == 1) {
				preDriving.endTime = curDriving.endTime;
				preDriving.sumVal = curDriving.sumVal;
				preDriving.sumAngel = curDriving.sumAngel;
				preDriving.paralelDist = curDriving.paralelDist;

				preDriving.beginTime = curDriving.beginTime;
				preDriving.accBeginIndex = curDriving.accBeginIndex;

				curDriving.beginTime = 0;
				curDriving.endTime = 0;
				curDriving.sumVal = 0.0D;
				curDriving.valCount = 0.0D;
				curDriving.sumAngel = 0.0D;
				curDriving.paralelDist = 0.0D;

				preDriving.endTime = 0;
				preDriving.sumVal = 0.0D;
				preDriving.sumAngel = 0.0D;
				preDriving.paralelDist = 0.0D;
				preDriving.valCount = 0.0D;
				preDriving.maxGyroVal = curDriving.maxGyroVal;
			}
		} else if (iCLGroupType == 1) {
			preDriving.beginTime = curDriving.beginTime;
			preDriving.accBeginIndex = curDriving.accBeginIndex;
		}
		return isInsert;
	}

	/**
	 * Once the previous group starts more than 30000 ms after the newest item's end, the whole
	 * chain is dropped and the next lane change starts a fresh one.
	 */
	private void trimCLList(int iTrimType) {
		if ((CL_List_count > 0) && (preDriving.beginTime - curCLItem.curDriving.endTime > 30000)) {
			CL_List_count = 0;
			curCLItem = null;
		}
	}

	/**
	 * beginTimeSpan is the newest fix time and endTimeSpan the oldest. If a group starts after the
	 * newest fix and ends before the oldest, its GPS fields are left alone except avgSpeed, which
	 * stays -1.
	 */
	private void getLineStatusAvgSpeed(int curIndex, int curCount) {
		int beginTimeSpan = gpsTimeSpanList[curIndex];
		int endTimeSpan = 0;

		if (curCount < 15)
			endTimeSpan = gpsTimeSpanList[0];
		else {
			endTimeSpan = gpsTimeSpanList[((curIndex + 1) % 15)];
		}

		preDriving.avgSpeed = -1.0D;

		if ((preDriving.beginTime > beginTimeSpan) && (preDriving.endTime < endTimeSpan)) {
			// keep the previous vars
			;
		} else {
			double accVal = Double.MAX_VALUE;
			double maxAcc = -Double.MAX_VALUE;
			int gpsCount = 0;
			int checkCount = 0;
			double sumSpeed = 0.0D;

			// The scan begins at the oldest slot (0 while the ring is not full) and visits min(15,
			// count) slots in time order.
			int index = (curIndex + 1) % 15;
			if (curCount < 15) {
				index = 0;
			}

			int preTimeSpan = -1;
			double preSpeed = -1.0D;
			double preAngel = -1.0D;

			double startAngel = 0.0D;

			double rightAngel = 0.0D;
			double leftAngel = 0.0D;

			while ((checkCount < 15) && (checkCount < curCount)) {
				double tmpa = maxAcc;
				// A fix counts only if it lies strictly within 2000 ms of the group span; for a
				// group from 10000 to 13000, a fix at 8500 is used and one at 8000 is skipped.
				if ((gpsTimeSpanList[index] + 2000 <= preDriving.beginTime)
						|| (gpsTimeSpanList[index] - 2000 >= preDriving.endTime)) {

				} else {
					sumSpeed += gpsSpeedList[index];
					if (gpsCount > 0) {
						// Heading steps between consecutive counted fixes are split by sign;
						// angleChange is |right| - |left|, so steps of +10, +15 and -5 give 20.
						double tmpAngel = getAngleOffset(preAngel, gpsAngleList[index]);

						if (tmpAngel > 0.0D)
							rightAngel += tmpAngel;
						else {
							leftAngel += tmpAngel;
						}
						double tmpAcc = getAccVal(gpsTimeSpanList[index] - preTimeSpan, gpsSpeedList[index] - preSpeed);
						if (tmpAcc < accVal) {
							accVal = tmpAcc;
						}
						if (tmpAcc > tmpa) {
							tmpa = tmpAcc;
						}

					}

					if (gpsCount == 0) {
						preDriving.gpsBeginTime = gpsTimeSpanList[index];
						preDriving.frontSpeed = gpsSpeedList[index];
						preDriving.gpsBeginIndex = gpsIndexList[index];
						startAngel = gpsAngleList[index];
					}

					preAngel = gpsAngleList[index];
					preTimeSpan = gpsTimeSpanList[index];
					preSpeed = gpsSpeedList[index];
					preDriving.gpsEndTime = preTimeSpan;
					preDriving.backSpeed = preSpeed;
					preDriving.gpsEndIndex = gpsIndexList[index];

					gpsCount++;
				}
				index = (index + 1) % 15;
				checkCount++;

				maxAcc = tmpa;
			}

			// avgSpeed stays -1 when no fix falls in the window, which isWheeling treats as too
			// slow and isTurning rejects.
			if (gpsCount > 0) {
				preDriving.avgSpeed = (sumSpeed / gpsCount);
			}

			preDriving.angleChange = (Math.abs(rightAngel) - Math.abs(leftAngel));

			preDriving.minAccVal = accVal;
			preDriving.maxAccVal = maxAcc;
			// Net wrapped heading change from the first counted fix to the last.
			preDriving.offsetAngle = getAngleOffset(startAngel, preAngel);
		}

		curDriving.avgSpeed = -1.0D;
		if ((curDriving.beginTime > beginTimeSpan) && (curDriving.endTime < endTimeSpan)) {
			// keep the previous vars
		} else {
			double accVal = 10000000.0D;
			double maxAcc = -10000000.0D;

			double sumSpeed = 0.0D;
			int gpsCount = 0;
			int preTimeSpan = -1;
			double preSpeed = -1.0D;
			double preAngel = -1.0D;

			int index = (curIndex + 1) % 15;
			if (curCount < 15) {
				index = 0;
			}
			double startAngel = 0.0D;

			double rightAngel = 0.0D;
			double leftAngel = 0.0D;
			for (int checkCount = 0; (checkCount < 15) && (checkCount < curCount); checkCount++) {
				if ((gpsTimeSpanList[index] + 2000 <= curDriving.beginTime)
						|| (gpsTimeSpanList[index] - 2000 >= curDriving.endTime)) {

				} else {
					sumSpeed += gpsSpeedList[index];
					if (gpsCount > 0) {
						double tmpAngel = getAngleOffset(preAngel, gpsAngleList[index]);
						if (tmpAngel > 0.0D)
							rightAngel += tmpAngel;
						else {
							leftAngel += tmpAngel;
						}
						double tmpAcc = getAccVal(gpsTimeSpanList[index] - preTimeSpan, gpsSpeedList[index] - preSpeed);
						if (tmpAcc < accVal) {
							accVal = tmpAcc;
						}
						if (tmpAcc > maxAcc) {
							maxAcc = tmpAcc;
						}

					}
					if (gpsCount == 0) {
						curDriving.gpsBeginTime = gpsTimeSpanList[index];
						curDriving.frontSpeed = gpsSpeedList[index];
						curDriving.gpsBeginIndex = gpsIndexList[index];
						startAngel = gpsAngleList[index];
					}
					preAngel = gpsAngleList[index];
					preTimeSpan = gpsTimeSpanList[index];
					preSpeed = gpsSpeedList[index];
					curDriving.gpsEndTime = preTimeSpan;
					curDriving.backSpeed = preSpeed;
					curDriving.gpsEndIndex = gpsIndexList[index];

					gpsCount++;
				}
				index = (index + 1) % 15;
			}

			if (gpsCount > 0) {
				curDriving.avgSpeed = (sumSpeed / gpsCount);
			}
			curDriving.angleChange = (Math.abs(rightAngel) - Math.abs(leftAngel));

			curDriving.minAccVal = accVal;
			curDriving.maxAccVal = maxAcc;

			curDriving.offsetAngle = getAngleOffset(startAngel, preAngel);
		}
	}

	/**
	 * Returns 3 if either group is slower than minSpeedThre km/h, or 1 if the previous group is
	 * weak, in which case it is stashed for a later buffer pairing. It returns 2 if either sum
	 * exceeds 25000, and only 0 lets pairing proceed.
	 */
	private int isWheeling() {
		int iResult = 0;
		if ((preDriving.avgSpeed * 3.6D < cl_RecogConfig.minSpeedThre)
				|| (curDriving.avgSpeed * 3.6D < cl_RecogConfig.minSpeedThre)) {
			iResult = 3;
		} else if (Math.abs(preDriving.sumVal) < cl_RecogConfig.preDrivingSumValThre) {
			bufferDriving.copy(preDriving);
			isBufferReady = true;

			iResult = 1;
		} else if ((Math.abs(preDriving.sumVal) > 25000.0D) || (Math.abs(curDriving.sumVal) > 25000.0D)) {
			iResult = 2;
		}

		return iResult;
	}

	/**
	 * A turn needs |angleChange| of at least 10, a duration over 1500 ms, and more than 20
	 * distance units since the last reported turn (turn_details[17]).
	 */
	private void isTurning() {
		if (!(Math.abs(curDriving.angleChange) >= 10.0D) || (curDriving.endTime - curDriving.beginTime <= 1500)
				|| !(curDriving.curDistance - turn_details[17] > 20.0D)) {
			return;
		}
		boolean isTrumChange = false;
		if (((Math.abs(curDriving.sumVal) > cl_RecogConfig.turnGyroMinSumVal)
				|| (Math.abs(curDriving.angleChange) > 60.0D)) && (
				(curDriving.avgSpeed != -1.0D)
						&& (((curDriving.maxGyroVal > cl_RecogConfig.turnMaxGyroVal) || (Math.abs(curDriving.angleChange) > 45.0D)))))
			isTrumChange = true;

		if ((!(isTrumChange)) || !((Math.abs(
				curDriving.angleChange) > cl_RecogConfig.turn_angleChange_minThre)
				|| (curDriving.maxGyroVal > cl_RecogConfig.turn_maxGyroVal_minThre) || (Math.abs(
				curDriving.sumVal) > cl_RecogConfig.turn_sumVal_minThre))) {
			return;
		}

		// Positive sums give type 1 and negative sums type 2, upgraded to 3 or 4 under refuel or
		// brake with max gyro above 15. The upgrade applies when the angle exceeds 180 at speed
		// above 5.5, or exceeds 40 with duration under 10000 ms at above 9, or under 15000 ms at
		// above 11.1.
		if (curDriving.sumVal > 0.0D) {
			turn_details[0] = 1.0D;
			if (((isRefuel) || (curDriving.isBrake == 1)) && (Math.abs(curDriving.maxGyroVal) > 15.0D)) {
				if (Math.abs(curDriving.angleChange) > 180.0D) {
					if (curDriving.avgSpeed > 5.5D)
						turn_details[0] = 3.0D;
				} else if (Math.abs(curDriving.angleChange) > 40.0D) {
					if (curDriving.endTime - curDriving.beginTime < 10000) {
						if (curDriving.avgSpeed > 9.0D)
							turn_details[0] = 3.0D;
					} else if ((curDriving.endTime - curDriving.beginTime < 15000)
							&& (curDriving.avgSpeed > 11.1D)) {
						turn_details[0] = 3.0D;
					}
				}
			}
			// Only when directionType is 0, large turns over 60 degrees at speed above 8 are
			// counted, and the delegate gets type 4 exactly when the count reaches 3.
			if ((curDriving.angleChange > 60.0D) && (directionType == 0) && (curDriving.avgSpeed > 8.0D)) {
				directCount += 1;
				if (directCount == 3)
					deleFun.clItem(null, 4);
			}
		} else {
			if ((curDriving.angleChange < -60.0D) && (directionType == 0) && (curDriving.avgSpeed > 8.0D)) {
				directCount += 1;
				if (directCount == 3) {
					deleFun.clItem(null, 4);
				}
			}
			turn_details[0] = 2.0D;
			if (((isRefuel) || (curDriving.isBrake == 1)) && (Math.abs(curDriving.maxGyroVal) > 15.0D)) {
				if (Math.abs(curDriving.angleChange) > 180.0D) {
					if (curDriving.avgSpeed > 5.5D)
						turn_details[0] = 4.0D;
				} else if (Math.abs(curDriving.angleChange) > 40.0D) {
					if (curDriving.endTime - curDriving.beginTime < 10000) {
						if (curDriving.avgSpeed > 9.0D)
							turn_details[0] = 4.0D;
					} else if ((curDriving.endTime - curDriving.beginTime < 15000)
							&& (curDriving.avgSpeed > 11.1D)) {
						turn_details[0] = 4.0D;
					}
				}
			}
		}
		turn_details[1] = curDriving.gpsBeginTime;
		turn_details[2] = curDriving.gpsEndTime;
		turn_details[3] = curDriving.beginTime;
		turn_details[4] = curDriving.endTime;
		turn_details[5] = curDriving.valCount;
		turn_details[6] = curDriving.sumVal;
		turn_details[7] = curDriving.avgSpeed;
		turn_details[8] = curDriving.frontSpeed;
		turn_details[9] = curDriving.backSpeed;
		turn_details[10] = curDriving.maxGyroVal;
		turn_details[11] = curDriving.angleChange;
		turn_details[12] = curDriving.minAccVal;
		turn_details[13] = curDriving.maxAccVal;

		turn_details[14] = curDriving.max_lrAngle;
		turn_details[15] = curDriving.max_fbAngle;

		// Distance since the previous reported turn, after which this turn's distance becomes the
		// new reference.
		turn_details[16] = (curDriving.curDistance - turn_details[17]);
		turn_details[17] = curDriving.curDistance;

		turn_details[18] = curDriving.offsetAngle;

		// When the GPS heading gives no offset, sumVal / 4.5 is used instead.
		if (curDriving.offsetAngle == 0.0D)
			turn_details[18] = (curDriving.sumVal / 4.5D);

		turn_details[19] = curDriving.gpsBeginIndex;
		turn_details[20] = curDriving.gpsEndIndex;

		// The same array instance is passed for every turn and overwritten by the next one.
		deleFun.clItem(turn_details, 2);

		// Sums are cleared in all three slots so this turn cannot join a later lane-change pair.
		curDriving.sumVal = 0.0D;
		preDriving.sumVal = 0.0D;
		bufferDriving.sumVal = 0.0D;

		curDriving.sumAngel = 0.0D;
		preDriving.sumAngel = 0.0D;
		bufferDriving.sumAngel = 0.0D;

		curDriving.paralelDist = 0.0D;
		preDriving.paralelDist = 0.0D;
		bufferDriving.paralelDist = 0.0D;
	}

	/**
	 * Counts back from the newest item while the direction repeats, both items average above
	 * con_speed_minThre (km/h divided by 3.6) and the gap is under con_time_maxThre; it returns 0
	 * for an empty chain and at least 1 otherwise.
	 */
	private int getCLContinueList() {
		int con_count = 0;

		if (CL_List_count > 0) {
			con_count = 1;
			CLItem tmp = curCLItem;
			while ((con_count < CL_List_count) && (tmp.directionType == tmp.pre.directionType)
					&& (getAvgSpeedBetweenCLItem(tmp) > cl_RecogConfig.con_speed_minThre / 3.6D)
					&& (getAvgSpeedBetweenCLItem(tmp.pre) > cl_RecogConfig.con_speed_minThre / 3.6D)
					&& (tmp.preDriving.beginTime - tmp.pre.curDriving.endTime < cl_RecogConfig.con_time_maxThre)) {
				con_count += 1;
				tmp = tmp.pre;
			}
		}
		return con_count;
	}

	/**
	 * Walks back under the speed and gap rules regardless of direction, adding 1 per direction
	 * flip since directions are 1 or 2. Fewer than two flips returns 0; directions 2, 1, 2 give
	 * two flips and a count of 3.
	 */
	private int getCLSLineList() {
		int sline_count = 0;

		if (CL_List_count > 0) {
			sline_count = 1;
			CLItem tmp = curCLItem;
			int sline_change_count = 0;

			while ((sline_count < CL_List_count)
					&& (getAvgSpeedBetweenCLItem(tmp) > cl_RecogConfig.sLine_speed_minThre / 3.6D)
					&& (getAvgSpeedBetweenCLItem(tmp.pre) > cl_RecogConfig.sLine_speed_minThre / 3.6D)
					&& (tmp.preDriving.beginTime - tmp.pre.curDriving.endTime < cl_RecogConfig.sLine_time_maxThre)) {
				sline_count += 1;
				sline_change_count += Math.abs(tmp.directionType - tmp.pre.directionType);
				tmp = tmp.pre;
			}
			if (sline_change_count < 2) {
				sline_count = 0;
			}
		}
		return sline_count;
	}

	private double getAvgSpeedBetweenCLItem(CLItem tmp) {
		double total_avg = 0.0D;
		if (tmp != null) {
			total_avg = (tmp.preDriving.avgSpeed + tmp.curDriving.avgSpeed) / 2.0D;
		}
		return total_avg;
	}

	/**
	 * Type 0 fills CL_details from curCLItem and enables brake reporting. Brake types 1 to 3 reuse
	 * the last lane change's details, changing only slots 10 and 17. The delegate sees slot 25 as
	 * 0 for lane changes and 1 for brakes, while every matrix copy holds 1.
	 */
	private void doDelegateFunction(int type) {
		if (type == 0) {
			this.brakeItem.isFollowCL = false;
			CL_details[0] = curCLItem.directionType;

			CL_details[1] = curCLItem.preDriving.beginTime;
			CL_details[2] = curCLItem.preDriving.endTime;
			CL_details[3] = curCLItem.preDriving.sumVal;

			CL_details[4] = curCLItem.curDriving.beginTime;
			CL_details[5] = curCLItem.curDriving.endTime;

			CL_details[6] = curCLItem.curDriving.sumVal;

			CL_details[7] = curCLItem.overhasty;

			CL_details[8] = getCLContinueList();
			CL_details[9] = getCLSLineList();

			CL_details[10] = type;

			CL_details[11] = curCLItem.preDriving.avgSpeed;
			CL_details[12] = curCLItem.curDriving.avgSpeed;

			CL_details[13] = curCLItem.preDriving.valCount;
			CL_details[14] = curCLItem.curDriving.valCount;

			CL_details[15] = curCLItem.preDriving.maxGyroVal;
			CL_details[16] = curCLItem.curDriving.maxGyroVal;

			CL_details[17] = 0.0D;

			CL_details[18] = curCLItem.preDriving.accBeginIndex;
			CL_details[19] = curCLItem.preDriving.accEndIndex;
			CL_details[20] = curCLItem.curDriving.accBeginIndex;
			CL_details[21] = curCLItem.curDriving.accEndIndex;

			CL_details[22] = curCLItem.preDriving.gpsBeginIndex;
			CL_details[23] = curCLItem.curDriving.gpsEndIndex;

			CL_details[24] = 0.0D;
			CL_details[25] = 0.0D;

			deleFun.clItem(CL_details, 1);
			CL_details[25] = 1.0D;
			this.matrix.add(CL_details.clone());
		} else {
			this.brakeItem.isFollowCL = true;

			CL_details[10] = type;

			CL_details[17] = this.brakeItem.curAccl;

			deleFun.clItem(CL_details, 1);
			CL_details[25] = 1.0D;
			this.matrix.add(CL_details.clone());
		}
	}

	/**
	 * Groups and the delegate are set to null, so initAlgorithm must run again before further
	 * input.
	 */
	public void closeAlgorithm() {
		preDriving = null;
		curDriving = null;

		deleFun = null;

		CL_List_count = 0;

		print();
	}

	/**
	 * Speed change per second, with 0 returned for gaps under 100 ms; for example, +2 over 500 ms
	 * gives 4.
	 */
	private double getAccVal(double timeSpan, double speed) {
		if (timeSpan < 100.0D) {
			return 0.0D;
		}
		return speed / timeSpan * 1000.0D;
	}

	/**
	 * Wraps once, so headings within 0 to 360 give a result from -180 to 180; start 350 and end 10
	 * give -340, returned as 20.
	 */
	public static double getAngleOffset(double startAngle, double endAngle) {
		double angle = endAngle - startAngle;
		if (angle > 180.0D) {
			return angle - 360.0D;
		}
		if (angle < -180.0D) {
			return angle + 360.0D;
		}

		return angle;
	}

	/**
	 * Receives the live curDriving object, which later samples overwrite.
	 */
	protected abstract void insert(LineStatus lineStatus);

	protected abstract void print();

	protected abstract double getOBDSpeedAcc(int timeSpan, double speed);

	private int preSpeedLever = 1;
	private int curSpeedLever = 1;
	/**
	 * Set when a weak previous group is stashed in bufferDriving and cleared once it is evaluated
	 * or a new group starts.
	 */
	private boolean isBufferReady = false;
	private LineStatus preDriving;
	private LineStatus curDriving;
	private LineStatus bufferDriving;

	private DelegateObj deleFun;

	private int CL_List_count;
	private CLItem curCLItem;
	private double sumVal;
	private double sumAngel;
	private double paralelDist;
	/**
	 * Zero means no earlier sample, which blocks processing of the next one.
	 */
	private int preGyroDataTimeSpan;
	private double curGroupCount;
	private double maxGyroVal;
	private CL_RecogConfig cl_RecogConfig;
	private BrakeItem brakeItem;
	private DataItem curDataItem;
	/**
	 * True while a gyro group is open; it also gates the refuel window in insertOBDData.
	 */
	private boolean isOutThre;
	private int curDirection = -1;
	private int preDirection = -1;
	private int curId;
	private int cl_count;
	private int status_time_count;

	private int direCode;

	private int accItemIndex;

	private int curGpsIndex;
	private int preGpsIndex;
	private int gpsItemCount;

	private int[] gpsTimeSpanList;
	private double[] gpsSpeedList;
	private double[] gpsAngleList;

	private double[] curLRFBAngle;

	private int gpsItemIndex;

	private int[] gpsIndexList;

	private int directionType;
	private int directCount;

	private double maxLRAngle;
	private double maxFBAngle;

	private double sumDistance;

	private double speedLeverVal = 1.0D;

	/**
	 * Holds a copy of CL_details for every lane-change or brake report.
	 */
	public ArrayList<double[]> matrix = new ArrayList<double[]>();

	public long startTime = 0L;

	public long endTime = 0L;

	double preTime = 0.0D;
	double preSpeed = 0.0D;

	private double[] CL_details;

	private double[] turn_details;

	private boolean isRefuel = false;
	private double startRefuelTime = 0.0D;
	private double endRefuelTime = 0.0D;
}
