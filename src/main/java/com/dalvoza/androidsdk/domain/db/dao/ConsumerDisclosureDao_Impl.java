/*
 * Maps DbConsumerDisclosure to and from the consumerDisclosure table. values() flattens a model
 * into a positional array in the column order of INSERT, read() rebuilds a model from one cursor
 * row, and each DAO method is a single DaoRows call. Writes run immediately on the caller's thread
 * inside their own transaction, while the query is wrapped in a Single that reads only when
 * subscribed.
 */
package com.dalvoza.androidsdk.domain.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.dalvoza.androidsdk.domain.db.Converters;
import com.dalvoza.androidsdk.domain.db.models.DbConsumerDisclosure;

import io.reactivex.Single;

import java.util.List;

/** Room DAO over the consumerDisclosure table (written by hand; rows bound and read through DaoRows). */
public final class ConsumerDisclosureDao_Impl implements ConsumerDisclosureDao {
  /**
   * values() binds a zero id as NULL, and nullif would do the same for a bound 0, so a zero id is
   * never stored as 0. Because of OR REPLACE, an insert with an existing nonzero id overwrites
   * that row.
   */
  private static final String INSERT = "INSERT OR REPLACE INTO `consumerDisclosure` (`id`,`accountEsignId`,`companyName`,`companyPhone`,`withdrawEmail`,`withdrawalByEmail`,`withdrawByPhone`,`withdrawByMail`,`withdrawAddressLine1`,`withdrawAddressLine2`,`withdrawCity`,`withdrawState`,`withdrawPostalCode`,`withdrawConsequences`,`withdrawOther`,`withdrawPhone`,`changeEmail`,`changeEmailOther`,`copyCostPerPage`,`copyRequestEmail`,`copyFeeCollectionMethod`,`custom`,`pdfId`,`enableEsign`,`languageCode`,`esignAgreement`,`esignText`,`allowCDWithdraw`,`useConsumerDisclosureWithinAccount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  /**
   * Its parameters run through the 28 non-key columns and end with the id for WHERE, which is the
   * order updateValues produces.
   */
  private static final String UPDATE = "UPDATE `consumerDisclosure` SET `accountEsignId` = ?,`companyName` = ?,`companyPhone` = ?,`withdrawEmail` = ?,`withdrawalByEmail` = ?,`withdrawByPhone` = ?,`withdrawByMail` = ?,`withdrawAddressLine1` = ?,`withdrawAddressLine2` = ?,`withdrawCity` = ?,`withdrawState` = ?,`withdrawPostalCode` = ?,`withdrawConsequences` = ?,`withdrawOther` = ?,`withdrawPhone` = ?,`changeEmail` = ?,`changeEmailOther` = ?,`copyCostPerPage` = ?,`copyRequestEmail` = ?,`copyFeeCollectionMethod` = ?,`custom` = ?,`pdfId` = ?,`enableEsign` = ?,`languageCode` = ?,`esignAgreement` = ?,`esignText` = ?,`allowCDWithdraw` = ?,`useConsumerDisclosureWithinAccount` = ? WHERE `id` = ?";
  private final RoomDatabase __db;
  private final Converters __converters = new Converters();
  /**
   * One mapper, pointing at read(Cursor), is shared by every read.
   */
  private final DaoRows.Row<DbConsumerDisclosure> __row = this::read;

  public ConsumerDisclosureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Entry i binds parameter i+1 of INSERT, so adding or moving a column means changing the SQL,
   * this array and read() together.
   */
  private Object[] values(DbConsumerDisclosure v) {
    return new Object[] {
        v.getId() == 0 ? null : v.getId(),
        v.getAccountEsignId(),
        v.getCompanyName(),
        v.getCompanyPhone(),
        v.getWithdrawEmail(),
        v.getWithdrawByEmail(),
        v.getWithdrawByPhone(),
        v.getWithdrawByMail(),
        v.getWithdrawAddressLine1(),
        v.getWithdrawAddressLine2(),
        v.getWithdrawCity(),
        v.getWithdrawState(),
        v.getWithdrawPostalCode(),
        v.getWithdrawConsequences(),
        v.getWithdrawOther(),
        v.getWithdrawPhone(),
        v.getChangeEmail(),
        v.getChangeEmailOther(),
        v.getCopyCostPerPage(),
        v.getCopyRequestEmail(),
        v.getCopyFeeCollectionMethod(),
        v.getCustom(),
        v.getPdfId(),
        v.getEnableEsign(),
        v.getLanguageCode(),
        v.getEsignAgreement(),
        v.getEsignText(),
        v.getAllowCDWithdraw(),
        v.getUseConsumerDisclosureWithinAccount(),
    };
  }

  private DbConsumerDisclosure read(Cursor c) {
    // Arguments follow the constructor's order, and each column is found by name. DaoRows turns a
    // NULL id or flag into null before it reaches the constructor, and any nonzero flag into true.
    return new DbConsumerDisclosure(
        DaoRows.integer(c, "id"),
        DaoRows.str(c, "accountEsignId"),
        DaoRows.str(c, "companyName"),
        DaoRows.str(c, "companyPhone"),
        DaoRows.str(c, "withdrawEmail"),
        DaoRows.bool(c, "withdrawalByEmail"),
        DaoRows.bool(c, "withdrawByPhone"),
        DaoRows.bool(c, "withdrawByMail"),
        DaoRows.str(c, "withdrawAddressLine1"),
        DaoRows.str(c, "withdrawAddressLine2"),
        DaoRows.str(c, "withdrawCity"),
        DaoRows.str(c, "withdrawState"),
        DaoRows.str(c, "withdrawPostalCode"),
        DaoRows.str(c, "withdrawConsequences"),
        DaoRows.str(c, "withdrawOther"),
        DaoRows.str(c, "withdrawPhone"),
        DaoRows.str(c, "changeEmail"),
        DaoRows.str(c, "changeEmailOther"),
        DaoRows.str(c, "copyCostPerPage"),
        DaoRows.str(c, "copyRequestEmail"),
        DaoRows.str(c, "copyFeeCollectionMethod"),
        DaoRows.bool(c, "custom"),
        DaoRows.str(c, "pdfId"),
        DaoRows.bool(c, "enableEsign"),
        DaoRows.str(c, "languageCode"),
        DaoRows.str(c, "esignAgreement"),
        DaoRows.str(c, "esignText"),
        DaoRows.bool(c, "allowCDWithdraw"),
        DaoRows.bool(c, "useConsumerDisclosureWithinAccount"));
  }

  /** The columns after the key, then the key (the order of UPDATE's parameters). */
  private Object[] updateValues(DbConsumerDisclosure v) {
    Object[] all = values(v);
    // With 29 values, copyOfRange(all, 1, 30) yields 29 slots: the 28 columns from index 1 on,
    // plus a null pad at index 28 because the range runs past the array's end.
    Object[] args = java.util.Arrays.copyOfRange(all, 1, all.length + 1);
    // The pad slot receives the id, giving the parameter order of UPDATE.
    args[all.length - 1] = all[0];
    return args;
  }

  @Override
  public Single<List<DbConsumerDisclosure>> getConsumerDisclosure() {
    // There is no WHERE and no limit, so every row comes back; an empty table gives an empty list
    // rather than an error.
    return DaoRows.single(__db, "SELECT * FROM consumerDisclosure", __row);
  }

  @Override
  public void insertConsumerDisclosure(DbConsumerDisclosure consumerDisclosure) {
    DaoRows.write(__db, INSERT, values(consumerDisclosure));
  }

  @Override
  public void deleteConsumerDisclosure() {
    // Removes every row, so the next insert starts from an empty table.
    DaoRows.write(__db, "DELETE FROM consumerDisclosure");
  }

  public static List<Class<?>> getRequiredConverters() {
    return java.util.Collections.<Class<?>>emptyList();
  }
}
