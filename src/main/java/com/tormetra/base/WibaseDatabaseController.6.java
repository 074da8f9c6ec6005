package com.tormetra.base;
import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.common.util.ModelUtils;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.Stocktype;
import com.tormetra.base.pojo.simple.SimpleAmount;
import com.tormetra.base.pojo.simple.SimpleBreak;
import com.tormetra.base.pojo.simple.SimplePlanting;
import com.tormetra.base.pojo.simple.SimpleProcessing;
import com.tormetra.base.pojo.simple.SimpleProtocolEntry;
import com.tormetra.base.pojo.simple.StocktypeActivation;
import com.tormetra.base.util.ProtocolUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WibaseDatabaseController {

	private static final String LOGTAG = WibaseDatabaseController.class.getName();

	private WiSQLiteOpenHelper sqlHelper;

	private void applyTransientData(SimpleProcessing simpleProcessing, List<SimpleProtocolEntry> entries, ProtocolEntryResources res, boolean cntByTagSums) {
		if (entries != null && res != null) {
			boolean editableAmount = true;
			Map<Long, SimplePlanting> spl4sps = null;

			// One map is shared by every amount entry of this call. Whatever applyAmountCount
			// keeps in it carries over from later list positions to earlier ones.
			Map<String, Long> tagSums = new HashMap<>();
			List<Processingtype> ptypes = getProcessingtypes();
			List<Stocktype> stypes = getStocktypes();
			List<Location> locations;
			List<StocktypeActivation> stasForPieces;
			List<StocktypeActivation> stasForWeights;

			// A null processing means the protocol covers all processings. Plantings are then
			// loaded for every processing and keyed by processing id, activations are loaded
			// without a processing filter, and amount entries are not editable. With a processing
			// given, spl4sps stays null.
			if (simpleProcessing == null) {
				editableAmount = false;
				spl4sps = getActiveSimplePlantingsForAllSimpleProcessings();
				locations = sqlHelper.select(Location.class);
				stasForPieces = getStocktypeActivations(false);
				stasForWeights = getStocktypeActivations(true);
			} else {
				stasForPieces = getStocktypeActivations(simpleProcessing.getId(), false);
				stasForWeights = getStocktypeActivations(simpleProcessing.getId(), true);
				locations = sqlHelper.select(Location.class);
			}

			//Protocol von unten auf bearbeiten, damit die Summen fuer jeden Tag stimmen.
			for (int i = entries.size()-1; i >= 0; i--) {

				SimpleProtocolEntry entry = entries.get(i);

				//=> SimplePlantingDescription
				ProtocolUtils.applyPlantingOrLocationDescription(entry, spl4sps, locations);

				//Je nach Typ bearbeiten.
				long type = entry.getType();
				// Types 1 and 2 are time-record start and end; types 3 and 4 are piece and weight
				// amounts. Any other type gets only the planting/location description and the name
				// fallback.
				if (type == 1L) {
					entry.setIconResId(res.getTimerecordStartIconResourceId());
					ProtocolUtils.applyProcessingtypeDescription(entry, ptypes);

				} else if (type == 2L) {
					entry.setIconResId(res.getTimerecordEndIconResourceId());
					ProtocolUtils.applyProcessingtypeDescription(entry, ptypes);

				} else if (type == 3L) {
					entry.setIconResId(res.getAmountPieceIconResourceId());
					ProtocolUtils.applyAmountCount(entry, cntByTagSums, tagSums);
					ProtocolUtils.applyAmountRating(entry, res);
					ProtocolUtils.applyAmountStocktype(entry, res, stasForPieces, stypes);
					ProtocolUtils.applyAmountPiece(entry, res);
					entry.setEditable(editableAmount);

				} else if (type == 4L) {
					entry.setIconResId(res.getAmountWeightIconResourceId());
					ProtocolUtils.applyAmountCount(entry, cntByTagSums, tagSums);
					ProtocolUtils.applyAmountRating(entry, res);
					ProtocolUtils.applyAmountStocktype(entry, res, stasForWeights, stypes);
					ProtocolUtils.applyAmountWeight(entry, res);
					entry.setEditable(editableAmount);
				}

				//Eintraege ohne Namen erhalten die Bezeichnung fuer unbekannte Personen.
				String name = entry.getName();
				if (name == null || name.isEmpty()) {
					entry.setName(res.getUnknownPersonLabel());
				}
			}
		}
	}

	/**
	 * The map is keyed by processing id. If several plantings share a processing, the one put last
	 * wins. The result is empty, never null, when nothing is found.
	 */
	private Map<Long, SimplePlanting> getActiveSimplePlantingsForAllSimpleProcessings() {
		Map<Long, SimplePlanting> map = new HashMap<>();
		List<SimpleProcessing> simpleProcessings = sqlHelper.select(SimpleProcessing.class);
		if (simpleProcessings != null) {
			List<String> spIds = ModelUtils.getIdsAsStrings(simpleProcessings);
			List<SimplePlanting> simplePlantings = sqlHelper.selectIn(SimplePlanting.class, "processing_id", spIds);
			if (simplePlantings != null) {
				for (SimplePlanting spl : localizeLabel(simplePlantings, Constants.LANGRESOURCE.SIMPLEPLANTING_CROPDESCRIPTION)) {
					map.put(spl.getProcessing_id(), spl);
				}
			}
		}
		return map;
	}

	/**
	 * Returns the stocktype that is currently active for the given simpleprocessing_id, weighing or piece and timestamp.
	 */
	public Stocktype getStocktypeActiveAt(long simpleProcessingId, boolean weighing, long timestamp) {
		// If no activation starts at or before the timestamp, the earliest activation for this
		// processing and mode is used instead. A scan before the first activation therefore still
		// gets a stocktype. Null only when no activation exists at all.
		StocktypeActivation sta = getStocktypeActivationActiveAt(simpleProcessingId, weighing, timestamp);
		if (sta == null) {
			String weighingParam = Utils.getAsDBParam(weighing);
			sta = sqlHelper.selectLowest(StocktypeActivation.class, "activefrom", "processing_id = ? and weighing = ?", new String[]{"" + simpleProcessingId, weighingParam});
		}
		if (sta != null) {
			Stocktype st = sqlHelper.select(Stocktype.class, sta.getStocktype_id());
			return localizeLabel(st, Constants.LANGRESOURCE.STOCKTYPE_DESCRIPTION);
		}
		return null;
	}

	/**
	 * Returns the stocktypeactivation that is currently active for the given simpleprocessing_id, weighing or piece and timestamp.
	 */
	public StocktypeActivation getStocktypeActivationActiveAt(long simpleProcessingId, boolean weighing, long timestamp) {
		String weighingParam = Utils.getAsDBParam(weighing);
		// Picks the activation with the greatest activefrom not after the timestamp, inclusive.
		// With activations at 100 and 200, timestamp 150 gives 100 and timestamp 250 gives 200.
		// Returns null if none started yet.
		return sqlHelper.selectHighest(StocktypeActivation.class, "activefrom", "processing_id = ? AND weighing = ? AND activefrom <= ?", new String[]{"" + simpleProcessingId, weighingParam, "" + timestamp});
	}

	@Deprecated
	public void addSimpleBreak(long processingId, String tag, long breaktime) {
		SimpleBreak sb = new SimpleBreak();

		sb.setProcessing_id(processingId);
		sb.setTag(tag);
		sb.setBreaktime(breaktime);

		addSimpleBreak(sb);
	}

	/**
	 * A non-empty tag takes precedence; a barcode is stored and looked up only when the tag is
	 * null or empty. The person id stays unset when no person matches.
	 */
	public void addSimpleBreak(long simpleProcessingId, String tag, String barcode, long breaktime) {
		SimpleBreak sb = new SimpleBreak();
		sb.setProcessing_id(simpleProcessingId);
		sb.setBreaktime(breaktime);

		PersonMobile pm = null;
		if (tag != null && !tag.isEmpty()) {
			sb.setTag(tag);
			pm = getPersonMobileByTag(tag);
		} else if (barcode != null && !barcode.isEmpty()) {
			sb.setBarcode(barcode);
			pm = getPersonMobileByBarcode(barcode);
		}
		if (pm != null) {
			sb.setPerson_id(pm.getId());
		}

		addSimpleBreak(sb);
	}

	public void addSimpleBreak(SimpleBreak simpleBreak) {
		sqlHelper.insertWithNextPositiveId(simpleBreak);
	}


	/**
	 * Loescht die pauses-Eintraege anhand des tags oder des barcodes.
	 */
	public void deleteSimpleBreaks(long simpleProcessingId, String tag, String barcode) {
		// When neither a tag nor a barcode is given, no clause is built and nothing is deleted.
		String whereClause = null;
		String[] whereArgs = new String[1];

		if (tag != null && !tag.isEmpty()) {
			whereClause = "tag = ?";
			whereArgs[0] = tag;
		} else if (barcode != null && !barcode.isEmpty()) {
			whereClause = "barcode = ?";
			whereArgs[0] = barcode;
		}

		if (whereClause != null) {
			List<SimpleBreak> simpleBreaks = sqlHelper.select(SimpleBreak.class, whereClause, whereArgs);
			if (simpleBreaks != null) {
				for (SimpleBreak sb : simpleBreaks) {
					sqlHelper.delete(sb);
				}
			}
		}
	}

	public List<SimpleBreak> getSimpleBreaks(long simpleProcessingId) {
		String whereClause = "processing_id = ?";
		String[] whereArgs = new String[]{"" + simpleProcessingId};
		return sqlHelper.select(SimpleBreak.class, whereClause, whereArgs);
	}

	public PresenceAmount getLastSimpleAmountAsPresenceAmount(long processingId, String tag, String barcode, boolean weighing, boolean sumUpAmounts) {
		PresenceAmount pa = null;

		// Unlike the break methods, the barcode is also tried when a tag was given but matched no
		// person.
		boolean tagGiven = tag != null && tag.length() > 0;
		boolean barcodeGiven = barcode != null && barcode.length() > 0;

		PersonMobile pm = null;
		if (tagGiven) {
			pm = getPersonMobileByTag(tag);
		}
		if (pm == null && barcodeGiven) {
			pm = getPersonMobileByBarcode(barcode);
		}

		SimpleAmount sam = getLastSimpleAmount(processingId, weighing, pm, tag, barcode);
		if (sam != null) {
			pa = new PresenceAmount();
			pa.setId(sam.getId());
			pa.setTag(sam.getTag());
			pa.setBarcode(sam.getBarcode());
			pa.setRating(sam.getRating());
			pa.setWeight(sam.getWeight());

			// The stocktype is resolved at the amount's scan time, not at the current time.
			Stocktype st = getStocktypeActiveAt(processingId, weighing, sam.getScantime());
			if (st != null) {
				pa.setStocktype_description(st.getDescription());
			}

			long locId = sam.getLocation_id();
			// A location id of 0 or less counts as no location.
			if (locId > 0) {
				Location loc = sqlHelper.select(Location.class, locId);
				if (loc != null) {
					pa.setLocation_id(locId);
					pa.setLocation_description(loc.getDescription());
				}
			}

			if (pm != null) {
				pa.setFirstname(pm.getFirstname());
				pa.setLastname(pm.getLastname());

				//Anzeigename mit Personalnummer, z. B. "Name (1234)"
				String name = pm.toString();
				long employeenumber = pm.getEmployeenumber();
				if (employeenumber != 0) {
					name = name + " (" + employeenumber + ")";
				}
				pa.setName(name);
				pa.setPhoto(pm.getPhoto());
			}

			pa.setAmount(sam.getAmount());
			// Without summing, amountsum equals the single amount.
			if (sumUpAmounts) {
				pa.setAmountsum(getSimpleAmountSum(processingId, weighing, pm, sam.getTag(), sam.getBarcode()));
			} else {
				pa.setAmountsum(sam.getAmount());
			}
		}

		return pa;
	}

	public long getSimpleAmountSum(long processingId, boolean weighing, PersonMobile pm, String tag, String barcode) {
		String weighingParam = "0";
		if (weighing) {
			weighingParam = "1";
		}

		// A known person sums all of that person's amounts, whatever tag or barcode they were
		// booked with. Without a person, a row matches by tag or by barcode when both are given.
		// If neither is given, the sum is 0.
		if (pm != null) {
			return sqlHelper.selectSum(SimpleAmount.class, "amount", "processing_id = ? AND person_id = ? AND weighing = ?", new String[]{"" + processingId, "" + pm.getId(), weighingParam});
		} else {
			if (tag != null && tag.length() > 0) {
				if (barcode != null && barcode.length() > 0) {
					return sqlHelper.selectSum(SimpleAmount.class, "amount", "processing_id = ? AND (tag = ? OR barcode = ?) AND weighing = ?", new String[]{"" + processingId, tag, barcode, weighingParam});
				} else {
					return sqlHelper.selectSum(SimpleAmount.class, "amount", "processing_id = ? AND tag = ? AND weighing = ?", new String[]{"" + processingId, tag, weighingParam});
				}
			} else if (barcode != null && barcode.length() > 0) {
				return sqlHelper.selectSum(SimpleAmount.class, "amount", "processing_id = ? AND barcode = ? and weighing = ?", new String[]{"" + processingId, barcode, weighingParam});
			}
		}
		return 0;
	}

	/**
	 * Prueft, ob der Barcode ein Lagercode ist und bereits gescannt wurde.
	 */
	public boolean isStockcodeAndScannedBefore(String barcode, boolean weighingActive) {
		WiLog.d(LOGTAG, "isStockcodeAndScannedBefore: barcode = " + barcode + ", weighingActive = " + weighingActive);
		// weighingActive is only logged; it does not affect the result.
		if (BarcodeUtils.isStockcode(barcode)) {
			return getSimpleBarcodeScan(barcode) != null;
		}
		return false;
	}

	public boolean isLocationcode(String barcode) {
		return BarcodeUtils.isLocationcode(barcode);
	}

	public long addSimpleAmountByTag(long simpleProcessingId, boolean weighing, String tag, long amount, double weight) {
		return addSimpleAmountByTagOrBarcode(true, simpleProcessingId, weighing, tag, amount, weight);
	}

	public long addSimpleAmountByBarcode(long simpleProcessingId, boolean weighing, String barcode, long amount, double weight) {
		return addSimpleAmountByTagOrBarcode(false, simpleProcessingId, weighing, barcode, amount, weight);
	}

	/**
	 * The flag decides whether the value is stored as the tag or as the barcode.
	 */
	private long addSimpleAmountByTagOrBarcode(boolean tag, long simpleProcessingId, boolean weighing, String tagOrBarcode, long amount, double weight) {
		SimpleAmount sam = initSimpleAmount(simpleProcessingId, weighing, amount, weight);
		PersonMobile pm;
		if (tag) {
			sam.setTag(tagOrBarcode);
			pm = getPersonMobileByTag(tagOrBarcode);
		} else {
			sam.setBarcode(tagOrBarcode);
			pm = getPersonMobileByBarcode(tagOrBarcode);
		}
		if (pm != null) {
			sam.setPerson_id(pm.getId());
		}
		return insertSimpleAmount(sam, pm);
	}

	/**
	 * A weight-only amount carries no tag, barcode or person.
	 */
	public long addSimpleAmountByWeight(long simpleProcessingId, long amount, double weight) {
		SimpleAmount sam = initSimpleAmount(simpleProcessingId, true, amount, weight);
		return insertSimpleAmount(sam, null);
	}

	public long addSimpleAmountByLocation(long simpleProcessingId, boolean weighing, long locationId, String locationDescription, long amount, double weight) {
		SimpleAmount sam = initSimpleAmount(simpleProcessingId, weighing, amount, weight);
		sam.setLocation_id(locationId);
		sam.setLocation_description(locationDescription);
		return insertSimpleAmount(sam, null);
	}


	/**
	 * Only weighing amounts get a tara, taken from the stocktype active now. The scantime comes
	 * from a separate clock read just after.
	 */
	private SimpleAmount initSimpleAmount(long simpleProcessingId, boolean weighing, long amount, double weight) {
		SimpleAmount sam = new SimpleAmount();

		//processing
		sam.setProcessing_id(simpleProcessingId);
		sam.setWeighing(weighing);

		sam.setAmount(amount);
		sam.setWeight(weight);
		if (weighing) {

			//WeighingTara
			Stocktype st = getStocktypeActiveAt(simpleProcessingId, true, DatetimeUtils.currentTimeMillisUTC());
			if (st != null) {
				sam.setWeighingtara(st.getWeight());
			}
		}

		//Zeiten
		sam.setScantime(DatetimeUtils.currentTimeMillisUTC());

		return sam;
	}

	/**
	 * Erhoehe Zaehler nach Erfolg.
	 */
	private long insertSimpleAmount(SimpleAmount sam, PersonMobile pm) {
		// The insert comes first; the id returned at the end is read from sam after it.
		insertWithNextPositiveId(sam);
		long pid = sam.getProcessing_id();

		addSimpleProtocolEntryBySimpleAmount(pid, pm, sam);
		saveSimpleBarcodeScan(sam);

		if (sam.isWeighing()) {
			updateSumInSimpleStatistic(pid, "AMOUNT_WEIGHT_CNT", "sum", sam.getAmount());
			//Netto-Gewicht: Tara des aktiven Lagertyps abziehen.
			double weightNetto = sam.getWeight();
			// Tara is subtracted only from a positive weight. For example, weight 12.5 with tara
			// 0.5 adds 12.0 to AMOUNT_WEIGHT. A zero or negative weight is added unchanged.
			if (weightNetto > 0.0) {
				Stocktype st = getStocktypeActiveAt(pid, true, DatetimeUtils.currentTimeMillisUTC());
				if (st != null) {
					weightNetto -= st.getWeight();
				}
			}
			updateSumInSimpleStatistic(pid, "AMOUNT_WEIGHT", "sum", weightNetto);
		} else {
			updateSumInSimpleStatistic(pid, "AMOUNT_PIECE_CNT", "sum", sam.getAmount());
		}

		return sam.getId();
	}

	public void correctSimpleAmount(long simpleProcessingId, long simpleAmountId) {
		SimpleAmount exSam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
		if (exSam != null) {

			//Korrekturbuchung zum Storno
			SimpleAmount sam = new SimpleAmount();
			sam.setProcessing_id(simpleProcessingId);
			sam.setWeighing(exSam.isWeighing());

			//Negative Zahl
			long amountNegative = 0 - exSam.getAmount();
			sam.setAmount(amountNegative);
			double weightNegative = 0 - exSam.getWeight();
			sam.setWeight(weightNegative);

			sam.setWeighingtara(exSam.getWeighingtara());

			sam.setLocation_id(exSam.getLocation_id());
			sam.setLocation_description(exSam.getLocation_description());

			sam.setPerson_id(exSam.getPerson_id());
			sam.setTag(exSam.getTag());
			sam.setBarcode(exSam.getBarcode());

			// The reversal keeps the original scantime rather than the current time.
			sam.setScantime(exSam.getScantime());

			sam.setRating(exSam.getRating());

			insertWithNextPositiveId(sam);

			//Markiere Urbuchung als storniert.
			updateSimpleProtocolEntryCorrection(simpleProcessingId, simpleAmountId, true);

			if (sam.isWeighing()) {
				updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_WEIGHT_CNT", "sum", amountNegative);
				updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_WEIGHT", "sum", weightNegative);
			} else {
				updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_PIECE_CNT", "sum", amountNegative);
			}

			deleteSimpleBarcodeScan(sam.getBarcode());
		}
	}

	private void updateSimpleProtocolEntryCorrection(long simpleProcessingId, long simpleAmountId, boolean corrected) {

		//Protokolleintrag der Menge (Stueck oder Gewicht) per object_id suchen.
		String whereClause = "processing_id = ? AND (type = ? OR type = ?) AND object_id = ?";
		String[] whereArgs = new String[]{
				"" + simpleProcessingId,
				"3",
				"4",
				"" + simpleAmountId
		};
		// If several protocol entries match, only the first one is marked.
		List<SimpleProtocolEntry> l = sqlHelper.select(SimpleProtocolEntry.class, whereClause, whereArgs);
		if (l != null && !l.isEmpty()) {
			SimpleProtocolEntry e = l.get(0);
			e.setCorrected(corrected);
			sqlHelper.update(e);
		}
	}

	/**
	 * Setzt die neue Bewertung für einen vorhandenen Amount.
	 */
	public void updateSimpleAmountRating(long simpleProcessingId, long simpleAmountId, long rating, Long ratingreasonId) {
		SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
		if (sam != null) {
			sam.setRating(rating);
			// A null reason keeps the previous one; it cannot be cleared here.
			if (ratingreasonId != null) {
				sam.setRatingreason_id(ratingreasonId);
			}
			sam.setEdited(true);
			sqlHelper.update(sam);

			//Protokolleintrag ebenfalls aktualisieren
			updateSimpleProtocolEntryRating(simpleProcessingId, simpleAmountId, rating, ratingreasonId);
		}
	}

	private void updateSimpleProtocolEntryRating(long simpleProcessingId, long simpleAmountId, long rating, Long ratingreasonId) {
		SimpleProtocolEntry e = getSimpleProtocolEntryForAmount(simpleProcessingId, simpleAmountId);
		if (e != null) {
			e.setRating(rating);
			if (ratingreasonId != null) {
				e.setRatingreason_id(ratingreasonId);
			}
			sqlHelper.update(e);
		}
	}

	/**
	 * Update the complete Amount Data.
	 */
	public void updateSimpleAmountByPresenceAmount(long simpleProcessingId, long simpleAmountId, PresenceAmount presenceAmount, boolean weighing) {
		if (presenceAmount != null) {
			SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
			if (sam != null) {
				String tag = presenceAmount.getTag();
				String barcode = presenceAmount.getBarcode();
				PersonMobile pm = null;
				// A non-empty tag takes precedence over the barcode. When neither is given, the
				// stored tag, barcode and person are kept.
				if (tag != null && !tag.isEmpty()) {
					sam.setTag(tag);
					pm = getPersonMobileByTag(tag);
				} else if (barcode != null && !barcode.isEmpty()) {
					sam.setBarcode(barcode);
					pm = getPersonMobileByBarcode(barcode);
				}

				if (pm != null) {
					sam.setPerson_id(pm.getId());
				}

				// Tara comes from the stocktype active now, not at scan time, and overwrites the
				// stored tara.
				Stocktype st = getStocktypeActiveAt(simpleProcessingId, weighing, DatetimeUtils.currentTimeMillisUTC());
				sam.setWeighing(weighing);

				//Wurde die Menge erst nachtraeglich gewogen, das Netto-Gewicht nachmelden.
				if (weighing && sam.getWeight() == 0
						&& presenceAmount.getWeight() > 0) {
					// AMOUNT_WEIGHT is raised only on the first weighing, when the stored weight
					// is still 0. For example, 10.0 with tara 0.4 adds 9.6. Later weight changes
					// leave the statistic unchanged.
					double weightNetto = presenceAmount.getWeight();
					if (st != null) {
						weightNetto = weightNetto - st.getWeight();
					}
					updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_WEIGHT", "sum", weightNetto);
				}
				sam.setWeight(presenceAmount.getWeight());
				if (st != null) {
					sam.setWeighingtara(st.getWeight());
				}

				sam.setLocation_id(presenceAmount.getLocation_id());
				sam.setLocation_description(presenceAmount.getLocation_description());

				long oldAmount = sam.getAmount();
				long newAmount = presenceAmount.getAmount();
				// Only the difference goes to the counter. For example, old 3 and new 5 add 2; an
				// unchanged amount adds nothing.
				long diffAmount = newAmount - oldAmount;
				sam.setAmount(newAmount);

				sam.setEdited(true);
				sqlHelper.update(sam);

				updateSimpleProtocolEntry(simpleProcessingId, sam, pm);

				if (diffAmount != 0) {
					updateSumInSimpleStatistic(simpleProcessingId, "AMOUNT_PIECE_CNT", "sum", diffAmount);
				}

				saveSimpleBarcodeScan(sam);
			}
		}
	}

	/**
	 * Setzt die Person eines vorhandenen Amounts.
	 */
	public void updateSimpleAmountPerson(long simpleProcessingId, long simpleAmountId, PersonMobile pm) {
		// A null person leaves the amount untouched.
		if (pm != null) {
			SimpleAmount sam = sqlHelper.select(SimpleAmount.class, simpleAmountId);
			if (sam != null) {
				sam.setPerson_id(pm.getId());
				sqlHelper.update(sam);
				updateSimpleProtocolEntry(simpleProcessingId, sam, pm);
			}
		}
	}
}
