package plans

/** An item of the plan screen's list of plans (the header and the plan cards), or a change of the chosen plan. */
interface PlanCardEvent

class PlanHeaderItem : PlanCardEvent

/** A plan's card: its price per month in [currency], what it gives and what its button does. */
open class PlanCardItem(
    val currency: String,
    val price: String,
    val features: List<PlanFeature>,
    val buyButton: PlanButtonType,
    val highlighted: Boolean = false
) : PlanCardEvent

class ProPlanCardItem(currency: String, price: String, features: List<PlanFeature>, buyButton: PlanButtonType) :
    PlanCardItem(currency, price, features, buyButton)

class TeamPlanCardItem(currency: String, price: String, features: List<PlanFeature>, buyButton: PlanButtonType, highlighted: Boolean) :
    PlanCardItem(currency, price, features, buyButton, highlighted)

class BusinessPlanCardItem(currency: String, price: String, features: List<PlanFeature>, buyButton: PlanButtonType) :
    PlanCardItem(currency, price, features, buyButton)

enum class PlanFeature { Sync, Teams }

enum class PlanButtonType { Subscribe, ContactSales }

object YearlyPlanSelected : PlanCardEvent
object MonthlyPlanSelected : PlanCardEvent
object FreePlanSelected : PlanCardEvent
object TeamPlanSelected : PlanCardEvent
