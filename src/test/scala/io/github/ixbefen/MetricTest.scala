/*
 * Checks Metric's output against a three-row sales step, run once through DataProcessingApp with
 * the default conf so nothing is written to Hive. Each test passes that step's result, the step
 * and the State to calculateMetrics.
 */
package io.github.ixbefen

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import org.apache.spark.sql.functions.col
import org.junit.Assert.assertEquals
import org.junit.Test

class MetricTest {

  val sales = Step("sales", spark => {
    import spark.implicits._
    // Shop 1 has two rows and shop 2 has one, and the amounts 2, 3 and 5 sum to 10.
    Seq((1, "a", "x", "p", "q", "r", "s", 2.0), (1, "a", "y", "p", "q", "r", "s", 3.0), (2, "b", "x", "p", "q", "r", "t", 5.0))
      .toDF("shop", "c1", "c2", "c3", "c4", "c5", "c6", "amount")
  })
  val state = DataProcessingApp("metrics", DataProcessingConf(), Seq(sales)).run()

  def metric(m: Metric) = m.calculateMetrics(state("sales"), sales, state)

  @Test def countsByColumnAsStringsUnderStepName(): Unit = {
    val rows = metric(Metric("shop")).toDF().collect().map(r => (r.getAs[String]("name"), r.getAs[String]("column_0"),
      r.getAs[String]("column_1"), r.getAs[String]("aggregation"), r.getAs[Double]("value"))).toSet
    // Grouping values come back as strings under the step's name, and the unused second column is
    // null.
    assertEquals(Set(("sales", "1", null, "count(*)", 2.0), ("sales", "2", null, "count(*)", 1.0)), rows)
  }

  @Test def filteredAggregationsAreUnioned(): Unit = {
    // The filter drops the 2.0 row, so shop 1 keeps only its 3.0, and both aggregations give 3.0
    // for it.
    val rows = metric(Metric("shop", Set("sum(amount)", "max(amount)"), col("amount") > 2)).collect()
      .map(r => (r.aggregation, r.column_0, r.value)).toSet
    assertEquals(Set(("sum(amount)", "1", 3.0), ("sum(amount)", "2", 5.0), ("max(amount)", "1", 3.0), ("max(amount)", "2", 5.0)), rows)
  }

  @Test def noColumnsGiveOneTotalRow(): Unit = {
    val rows = metric(Metric(Seq(), "sum(amount)")).collect()
    // With no grouping columns, one record carries an empty columns text, null column values and
    // the total 2+3+5.
    assertEquals(Seq(MetricRecord("", "sum(amount)", null, null, null, null, null, 10.0)), rows.toSeq)
  }

  @Test def columnsPastFiveStayOnlyInColumnsText(): Unit = {
    val rows = metric(Metric(Seq("c1", "c2", "c3", "c4", "c5", "c6"))).collect().map(r => (r.columns, r.column_4, r.value))
    assertEquals(Set(("c1,c2,c3,c4,c5,c6", "r", 1.0)), rows.toSet)
    // All three rows differ across c1 to c6, so there are three groups of count 1.0, each with
    // c5's value r in column_4.
    assertEquals(3, rows.length)
  }

  @Test def daysAgoIsYyyyMMdd(): Unit = {
    // BASIC_ISO_DATE formats as yyyyMMdd, so the expected value is that date's digits read as a
    // Long.
    val expected = LocalDate.now().minusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE).toLong
    assertEquals(expected, state.spark.range(1).select(Metric.daysAgo(3)).head().getLong(0))
  }
}
